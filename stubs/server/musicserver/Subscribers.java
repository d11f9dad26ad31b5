// Stands in for the app's music server, for local runs and tests: sign-in under /streaming-api/authentication
// (a plain stand-in: /restore prints the subscriber's code from /musicserver/data.json as the SMS would carry it)
// and each subscriber's favourites, library albums and playlists under /streaming-api/api, kept in memory.
package musicserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import musicserver.MusicServer.Reply;
import musicserver.MusicServer.Request;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static musicserver.MusicServer.JSON;

/**
 * Holds every subscriber's state in memory, loaded from the data file and keyed by msisdn, and
 * answers each /streaming-api request through the synchronized answer method, which shares its
 * maps with expireSessions across the server's handler threads. Sign-in checks the decoded Basic
 * msisdn:code pair and maps a fresh 32-hex-digit token to the subscriber; an /api call is then
 * resolved through the Nurtelecom-Token header alone, giving 401 when that token is not in
 * byToken. Playlist ids come from one counter shared by all subscribers, so no two playlists share
 * an id, and find only searches the calling subscriber's own list. The favourites playlist counts
 * towards the limit of 11, but edit and delete answer 404 for it.
 */
final class Subscribers {

    /** The favourites playlist is listed under this title, which the app's R.string.favorite holds. */
    static final String FAVORITES_TITLE = "Favorites";

    /** A subscriber who already has this many playlists (favourites included) gets TOO_MANY_PLAYLISTS. */
    private static final int PLAYLIST_LIMIT = 11;

    private static final class Playlist {
        final long id;
        String title;
        final Set<Long> melodies = new LinkedHashSet<>();

        Playlist(long id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    private static final class Subscriber {
        final String code;
        /** First in playlists; its melodies are the favourites, which the library's track list shows too. */
        Playlist favorites;
        final List<Playlist> playlists = new ArrayList<>();
        final Set<Long> albums = new LinkedHashSet<>();

        Subscriber(String code) {
            this.code = code;
        }
    }

    private final Map<String, Subscriber> byMsisdn = new LinkedHashMap<>();
    private final Map<String, Subscriber> byToken = new HashMap<>();
    /** Tokens whose session has expired: per-subscriber calls answer 401, /refresh still exchanges them. */
    private final Map<String, Subscriber> expired = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long lastPlaylistId;

    Subscribers(JsonNode data) {
        for (JsonNode item : data.path("subscribers")) {
            Subscriber subscriber = new Subscriber(item.path("code").asText());
            subscriber.favorites = addPlaylist(subscriber, FAVORITES_TITLE, ids(item.path("favorites")));
            for (JsonNode playlist : item.path("playlists")) {
                addPlaylist(subscriber, playlist.path("title").asText(), ids(playlist.path("melodies")));
            }
            subscriber.albums.addAll(ids(item.path("albums")));
            byMsisdn.put(item.path("msisdn").asText(), subscriber);
        }
    }

    private static List<Long> ids(JsonNode array) {
        List<Long> ids = new ArrayList<>();
        array.forEach(id -> ids.add(id.asLong()));
        return ids;
    }

    private Playlist addPlaylist(Subscriber subscriber, String title, Collection<Long> melodies) {
        Playlist playlist = new Playlist(++lastPlaylistId, title);
        playlist.melodies.addAll(melodies);
        subscriber.playlists.add(playlist);
        return playlist;
    }

    synchronized Reply answer(Request r) {
        String[] s = r.seg;
        if (s.length == 3 && s[1].equals("authentication")) {
            switch (s[2]) {
                case "restore":
                    return restore(r.header("Authentication"));
                case "token":
                    return token(r.header("Authentication"));
                case "refresh":
                    String old = String.valueOf(r.header("Nurtelecom-Token"));
                    Subscriber known = byToken.containsKey(old) ? byToken.remove(old) : expired.remove(old);
                    return known == null ? Reply.text(403, "Unknown token") : Reply.text(200, newToken(known));
            }
        }
        if (s.length < 4 || !s[1].equals("api")) {
            return Reply.notFound(r);
        }
        Subscriber subscriber = byToken.get(String.valueOf(r.header("Nurtelecom-Token")));
        if (subscriber == null) {
            return Reply.text(401, "Not authorized");
        }
        // streaming-api/api/<area>/<name>, or streaming-api/api/<area>/<name>/{id}
        String route = s.length == 5 ? s[2] + "/" + s[3] + "/{id}" : String.join("/", List.of(s).subList(2, s.length));
        long pathId = s.length == 5 ? Long.parseLong(s[4]) : 0;
        Set<Long> favorites = subscriber.favorites.melodies;
        switch (r.method + " " + route) {
            case "GET playlist/get_playlists": {
                ArrayNode array = JSON.createArrayNode();
                subscriber.playlists.forEach(p -> array.add(playlistJson(p)));
                return Reply.json(array);
            }
            case "GET playlist/get": {
                Playlist playlist = find(subscriber, r.longParam("id"));
                return playlist == null ? Reply.notFound(r) : Reply.json(playlistJson(playlist));
            }
            case "GET playlist/get_melodies": {
                Playlist playlist = find(subscriber, r.longParam("playlist_id"));
                return playlist == null ? Reply.notFound(r) : idsJson(playlist.melodies);
            }
            case "POST playlist/add": {
                String title = r.param("title");
                if (subscriber.playlists.size() >= PLAYLIST_LIMIT) {
                    return status("TOO_MANY_PLAYLISTS");
                }
                if (titleTaken(subscriber, title, null)) {
                    return status("TITLE_ALREADY_EXISTS");
                }
                addPlaylist(subscriber, title, r.longParams("melody_id"));
                return status("SUCCESS");
            }
            case "POST playlist/edit": {
                Playlist playlist = find(subscriber, r.longParam("playlist_id"));
                if (playlist == null || playlist == subscriber.favorites) {
                    return Reply.notFound(r);
                }
                if (titleTaken(subscriber, r.param("title"), playlist)) {
                    return status("TITLE_ALREADY_EXISTS");
                }
                playlist.title = r.param("title");
                return status("SUCCESS");
            }
            case "POST playlist/add_melodies": {
                Playlist playlist = find(subscriber, r.longParam("playlist_id"));
                if (playlist == null) {
                    return Reply.notFound(r);
                }
                playlist.melodies.addAll(r.longParams("melodies_ids"));
                return Reply.ok();
            }
            case "DELETE playlist/delete_melody": {
                Playlist playlist = find(subscriber, r.longParam("playlist_id"));
                if (playlist == null) {
                    return Reply.notFound(r);
                }
                playlist.melodies.remove(r.longParam("melody_id"));
                return Reply.ok();
            }
            case "DELETE playlist/delete": {
                Playlist playlist = find(subscriber, r.longParam("playlist_id"));
                if (playlist == null || playlist == subscriber.favorites) {
                    return Reply.notFound(r);
                }
                subscriber.playlists.remove(playlist);
                return Reply.ok();
            }
            case "POST favorite/add_melodies":
                favorites.addAll(r.longParams("melodies_ids"));
                return Reply.ok();
            case "DELETE favorite/delete_melodies":
                favorites.removeAll(r.longParams("melodies_ids"));
                return Reply.ok();
            case "GET favorite/check/{id}":
                return Reply.text(200, String.valueOf(favorites.contains(pathId)));
            case "GET subscriber/media":
                return idsJson(favorites);
            case "DELETE subscriber/media/{id}":
                favorites.remove(pathId);
                return Reply.ok();
            case "GET subscriber/album":
                return idsJson(subscriber.albums);
            case "POST subscriber/album/{id}":
                subscriber.albums.add(pathId);
                return Reply.ok();
            case "DELETE subscriber/album/{id}":
                subscriber.albums.remove(pathId);
                return Reply.ok();
            case "GET subscriber/album/{id}":
                return Reply.text(200, String.valueOf(subscriber.albums.contains(pathId)));
        }
        return Reply.notFound(r);
    }

    /** Lets every session given so far expire, as time would on the real server. */
    synchronized void expireSessions() {
        expired.putAll(byToken);
        byToken.clear();
    }

    /** Sends the code "by SMS": prints it to the server's output. */
    private Reply restore(String msisdn) {
        if (!byMsisdn.containsKey(msisdn)) {
            return Reply.text(404, "UserNotFoundException: no subscriber " + msisdn);
        }
        System.out.println("SMS to " + msisdn + ": your code is " + byMsisdn.get(msisdn).code);
        return Reply.ok();
    }

    /** Checks "Basic base64(msisdn:code)" and answers a new token as bare text. */
    private Reply token(String authentication) {
        if (authentication == null || !authentication.startsWith("Basic ")) {
            return Reply.text(401, "Not authorized");
        }
        String pair = new String(Base64.getDecoder().decode(authentication.substring(6).trim()),
                StandardCharsets.ISO_8859_1);
        int colon = pair.indexOf(':');
        Subscriber subscriber = colon < 0 ? null : byMsisdn.get(pair.substring(0, colon));
        if (subscriber == null) {
            return Reply.text(404, "Subscriber not found");
        }
        if (!subscriber.code.equals(pair.substring(colon + 1))) {
            return Reply.text(403, "Wrong authentication");
        }
        return Reply.text(200, newToken(subscriber));
    }

    private String newToken(Subscriber subscriber) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        byToken.put(token.toString(), subscriber);
        return token.toString();
    }

    private static Playlist find(Subscriber subscriber, Long id) {
        for (Playlist playlist : subscriber.playlists) {
            if (id != null && playlist.id == id) {
                return playlist;
            }
        }
        return null;
    }

    private static boolean titleTaken(Subscriber subscriber, String title, Playlist except) {
        for (Playlist playlist : subscriber.playlists) {
            if (playlist != except && playlist.title.equals(title)) {
                return true;
            }
        }
        return false;
    }

    private static JsonNode playlistJson(Playlist playlist) {
        return JSON.createObjectNode().put("id", playlist.id).put("title", playlist.title)
                .put("trackCount", playlist.melodies.size());
    }

    private static Reply idsJson(Collection<Long> ids) {
        ArrayNode array = JSON.createArrayNode();
        ids.forEach(array::add);
        return Reply.json(array);
    }

    /** A playlist status as the app reads it: the enum name in double quotes. */
    private static Reply status(String name) {
        return new Reply(200, "application/json; charset=utf-8", ("\"" + name + "\"").getBytes(StandardCharsets.UTF_8));
    }
}
