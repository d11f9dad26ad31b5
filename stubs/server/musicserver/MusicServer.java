// Stands in for the app's music server (NetworkConstants.BASE_URL, http://music.example) and its media host
// (AppUtils, http://media-service.example), for local runs and tests. One loopback HTTP server plays both roles:
// /content/... is the catalogue, /streaming-api/... sign-in and the subscriber's library, /play/... music and any
// other path a picture. Everything it answers follows from /musicserver/data.json and the state it keeps in memory.
package musicserver;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MusicServer {

    static final ObjectMapper JSON = new ObjectMapper();

    /** What every music path answers: the start of an MPEG audio frame header. Nothing decodes it. */
    private static final byte[] SOUND = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private final HttpServer http;
    private final ExecutorService executor;
    private final Catalogue catalogue;
    private final JsonNode data;
    private volatile Subscribers subscribers;
    private volatile String failing;
    private final byte[] picture = placeholderPicture();

    private MusicServer(HttpServer http, JsonNode data) {
        this.http = http;
        this.data = data;
        this.catalogue = new Catalogue(data);
        this.subscribers = new Subscribers(data);
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "music-server");
            thread.setDaemon(true);
            return thread;
        });
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static MusicServer start(int port) {
        try (InputStream in = MusicServer.class.getResourceAsStream("/musicserver/data.json")) {
            if (in == null) {
                throw new IllegalStateException("/musicserver/data.json is not on the class path");
            }
            JsonNode data = JSON.readTree(in);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            MusicServer server = new MusicServer(http, data);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Forgets the subscribers' tokens and changes (their state is the data file's again) and stops failing. */
    public void reset() {
        subscribers = new Subscribers(data);
        failing = null;
    }

    /** Until reset, answers 500 to every request whose path starts with pathPrefix (null: none), for error paths. */
    public void fail(String pathPrefix) {
        failing = pathPrefix;
    }

    /** Every token given so far expires: per-subscriber calls answer 401 until the app refreshes it. */
    public void expireSessions() {
        subscribers.expireSessions();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        MusicServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Music server stand-in listening on " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Reply reply;
            String failing = this.failing;
            if (failing != null && request.path.startsWith(failing)) {
                reply = Reply.text(500, "Failing on purpose: " + failing);
            } else if (request.path.startsWith("/content/")) {
                reply = catalogue.answer(request);
            } else if (request.path.startsWith("/streaming-api/")) {
                reply = subscribers.answer(request);
            } else if (request.path.startsWith("/play/")) {
                reply = new Reply(200, "audio/mpeg", SOUND);
            } else {
                reply = new Reply(200, "image/png", picture);
            }
            send(exchange, reply);
        } catch (NumberFormatException e) {
            send(exchange, Reply.text(400, "Bad number: " + e.getMessage()));
        } catch (RuntimeException e) {
            send(exchange, Reply.text(500, e.toString()));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        if (reply.type != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
        }
        boolean noBody = reply.body.length == 0 || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
    }

    /** One plain solid-colour PNG answers every picture path. */
    private static byte[] placeholderPicture() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x9E9E9E));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The parts of a request the handlers read: method, path segments, repeated query values, headers. */
    static final class Request {
        final String method;
        final String path;
        final String[] seg;
        private final Map<String, List<String>> query = new LinkedHashMap<>();
        private final HttpExchange exchange;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            // A picture or music path appended to a host that ends with '/' carries a double slash.
            this.path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            this.seg = path.substring(1).split("/");
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int eq = pair.indexOf('=');
                    String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
                }
            }
        }

        private static String decode(String text) {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        List<String> params(String name) {
            return query.getOrDefault(name, Collections.emptyList());
        }

        Integer intParam(String name) {
            String value = param(name);
            return value == null ? null : Integer.valueOf(value);
        }

        Long longParam(String name) {
            String value = param(name);
            return value == null ? null : Long.valueOf(value);
        }

        List<Long> longParams(String name) {
            List<Long> ids = new ArrayList<>();
            for (String value : params(name)) {
                ids.add(Long.valueOf(value));
            }
            return ids;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** A status, a content type and a body; scalar bodies are bare text with no quotes or newline. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(JsonNode node) {
            try {
                return new Reply(200, "application/json; charset=utf-8", JSON.writeValueAsBytes(node));
            } catch (JsonProcessingException e) {
                throw new IllegalStateException(e);
            }
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply ok() {
            return new Reply(200, null, new byte[0]);
        }

        static Reply notFound(Request request) {
            return text(404, "Not found: " + request.method + " " + request.path);
        }
    }
}
