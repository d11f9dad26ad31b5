// Stands in for the app's music server, for local runs and tests: the public catalogue under /content (tags and
// genres, artists, albums, melodies, compilations, tops, random picks, search), built from /musicserver/data.json
// in the JSON shapes that the app's deserializers read.
package musicserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import musicserver.MusicServer.Reply;
import musicserver.MusicServer.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static musicserver.MusicServer.JSON;

/**
 * Indexes the given JSON's tags, artists, albums, melodies and compilations by id, keeping their
 * order in the data, and answers a request by its path segments. The second segment picks the
 * kind, and the number and values of the later segments pick one item, a list or a related list; a
 * path that matches no case gets notFound. Most lists go through list, which sorts, may shuffle
 * and then pages. Relations such as a melody's album and artist, or the melodies of a tag or
 * compilation, are worked out on each request by scanning the maps. Each item is turned into its
 * reply JSON as it is sent, with a set of boolean kind flags in which only its own kind is true.
 */
final class Catalogue {

    private static final String[] KINDS = {"melody", "artist", "tag", "album", "banner", "compilation"};

    private final Map<Long, JsonNode> tags = new LinkedHashMap<>();
    private final Map<Long, JsonNode> artists = new LinkedHashMap<>();
    private final Map<Long, JsonNode> albums = new LinkedHashMap<>();
    private final Map<Long, JsonNode> melodies = new LinkedHashMap<>();
    private final Map<Long, JsonNode> compilations = new LinkedHashMap<>();

    Catalogue(JsonNode data) {
        data.path("tags").forEach(item -> tags.put(id(item), item));
        data.path("artists").forEach(item -> artists.put(id(item), item));
        data.path("albums").forEach(item -> albums.put(id(item), item));
        data.path("melodies").forEach(item -> melodies.put(id(item), item));
        data.path("compilations").forEach(item -> compilations.put(id(item), item));
    }

    Reply answer(Request r) {
        String[] s = r.seg;
        int n = s.length;
        if (n < 2) {
            return Reply.notFound(r);
        }
        switch (s[1]) {
            case "tag":
                if (n == 3 && s[2].equals("all")) {
                    return list(r, filter(tags.values(), t -> t.path("genre").asBoolean()), "id", false, this::genreJson);
                }
                if (n == 3 && tags.containsKey(Long.parseLong(s[2]))) {
                    return Reply.json(tagJson(tags.get(Long.parseLong(s[2]))));
                }
                if (n == 4) {
                    long id = Long.parseLong(s[2]);
                    switch (s[3]) {
                        case "melodies":
                            return list(r, melodiesOfTag(id), "id", false, this::melodyJson);
                        case "albums":
                            List<JsonNode> tagged = melodiesOfTag(id);
                            return list(r, filter(albums.values(), a -> tagged.stream().anyMatch(m -> albumId(m) == id(a))),
                                    "id", false, this::albumJson);
                        case "artists":
                            // The compilation screen passes a compilation id here: it gets that compilation's artists.
                            return list(r, tags.containsKey(id) ? artistsOfTag(id) : artistsOf(compilationMelodies(id)),
                                    "id", false, this::artistJson);
                    }
                }
                break;
            case "album":
                if (n == 3 && s[2].equals("all")) {
                    return list(r, albums.values(), "id", false, this::albumJson);
                }
                if (n >= 3 && albums.containsKey(Long.parseLong(s[2]))) {
                    long id = Long.parseLong(s[2]);
                    if (n == 3) {
                        return Reply.json(albumJson(albums.get(id)));
                    }
                    if (n == 4 && s[3].equals("melodies")) {
                        return list(r, filter(melodies.values(), m -> albumId(m) == id), "id", false, this::melodyJson);
                    }
                }
                break;
            case "artist":
                if (n == 3 && s[2].equals("all")) {
                    return list(r, artists.values(), "id", false, this::artistJson);
                }
                if (n >= 3 && artists.containsKey(Long.parseLong(s[2]))) {
                    long id = Long.parseLong(s[2]);
                    if (n == 3) {
                        return Reply.json(artistJson(artists.get(id)));
                    }
                    if (n == 4 && s[3].equals("albums")) {
                        return list(r, albumsOfArtist(id), "id", false, this::albumJson);
                    }
                    if (n == 4 && s[3].equals("melodies")) {
                        return list(r, melodiesOfArtist(id), "id", false, this::melodyJson);
                    }
                }
                break;
            case "compilation":
                if (n == 3 && s[2].equals("all")) {
                    return list(r, compilations.values(), "id", false, this::compilationJson);
                }
                if (n == 3 && compilations.containsKey(Long.parseLong(s[2]))) {
                    return Reply.json(compilationJson(compilations.get(Long.parseLong(s[2]))));
                }
                break;
            case "melody":
                if (n == 2) {
                    ArrayNode found = JSON.createArrayNode();
                    for (Long id : r.longParams("ids")) {
                        if (melodies.containsKey(id)) {
                            found.add(melodyJson(melodies.get(id)));
                        }
                    }
                    return Reply.json(found);
                }
                break;
            case "random":
                if (n == 4 && s[3].equals("melodies")) {
                    List<JsonNode> picks = melodiesOfTag(Long.parseLong(s[2]));
                    Collections.shuffle(picks);
                    return Reply.json(page(r, picks, this::melodyJson));
                }
                break;
            case "top":
                if (n == 3 && (s[2].equals("hits") || s[2].equals("radio") || s[2].equals("downloaded"))) {
                    String counter = s[2].equals("downloaded") ? "downloads" : s[2];
                    return list(r, melodies.values(), counter, true, this::melodyJson);
                }
                break;
            case "search":
                if (n == 3 || (n == 4 && s[3].equals("count"))) {
                    String text = r.param("text") == null ? "" : r.param("text").toLowerCase(Locale.ROOT);
                    Predicate<JsonNode> titleMatches = item -> lower(item.path("title").asText()).contains(text);
                    List<JsonNode> found;
                    Function<JsonNode, JsonNode> toJson;
                    switch (s[2]) {
                        case "albums":
                            found = filter(albums.values(), titleMatches);
                            toJson = this::albumJson;
                            break;
                        case "artists":
                            found = filter(artists.values(), titleMatches);
                            toJson = this::artistJson;
                            break;
                        case "compilations":
                            found = filter(compilations.values(), titleMatches);
                            toJson = this::compilationJson;
                            break;
                        case "tracks":
                            found = filter(melodies.values(), titleMatches.or(
                                    m -> lower(artistOf(m).path("title").asText()).contains(text)));
                            toJson = this::melodyJson;
                            break;
                        default:
                            return Reply.notFound(r);
                    }
                    return n == 4 ? Reply.text(200, String.valueOf(found.size()))
                            : list(r, found, "id", false, toJson);
                }
                break;
        }
        return Reply.notFound(r);
    }

    /**
     * Sorts by the asked column (title, hits, id_mmp; descending when asc=false), shuffles when random=true, then
     * pages (1-based page, page_size; everything when either is absent). Without a sort column the list is ordered
     * by defaultKey, from the top down when topFirst (the top lists), else as asc says.
     */
    private Reply list(Request r, Collection<JsonNode> items, String defaultKey, boolean topFirst,
                       Function<JsonNode, JsonNode> toJson) {
        List<JsonNode> sorted = new ArrayList<>(items);
        String key = r.param("sort");
        boolean descending = "false".equals(r.param("asc"));
        if (key == null) {
            key = defaultKey;
            descending = descending || topFirst;
        }
        Comparator<JsonNode> order = comparator(key);
        sorted.sort(descending ? order.reversed() : order);
        if ("true".equals(r.param("random"))) {
            Collections.shuffle(sorted);
        }
        return Reply.json(page(r, sorted, toJson));
    }

    private static Comparator<JsonNode> comparator(String key) {
        switch (key) {
            case "title":
                return Comparator.comparing((JsonNode item) -> lower(item.path("title").asText()))
                        .thenComparingLong(Catalogue::id);
            case "hits":
            case "radio":
            case "downloads":
                return Comparator.comparingLong((JsonNode item) -> item.path(key).asLong())
                        .thenComparingLong(Catalogue::id);
            default:
                // id_mmp: a melody's id is its melodyMarkerplaceId.
                return Comparator.comparingLong(Catalogue::id);
        }
    }

    private static ArrayNode page(Request r, List<JsonNode> items, Function<JsonNode, JsonNode> toJson) {
        Integer page = r.intParam("page");
        Integer size = r.intParam("page_size");
        List<JsonNode> shown = items;
        if (page != null && size != null) {
            int from = Math.min(items.size(), Math.max(0, (page - 1) * size));
            shown = items.subList(from, Math.min(items.size(), from + Math.max(0, size)));
        }
        ArrayNode array = JSON.createArrayNode();
        shown.forEach(item -> array.add(toJson.apply(item)));
        return array;
    }

    // ---- relations ----

    private static long id(JsonNode item) {
        return item.path("id").asLong();
    }

    private static String lower(String text) {
        return text.toLowerCase(Locale.ROOT);
    }

    private static List<JsonNode> filter(Collection<JsonNode> items, Predicate<JsonNode> test) {
        return items.stream().filter(test).collect(Collectors.toList());
    }

    private static long albumId(JsonNode melody) {
        return melody.path("albumId").asLong();
    }

    private JsonNode artistOf(JsonNode melody) {
        return artists.get(albums.get(albumId(melody)).path("artistId").asLong());
    }

    private static boolean hasTag(JsonNode item, long tagId) {
        for (JsonNode tag : item.path("tags")) {
            if (tag.asLong() == tagId) {
                return true;
            }
        }
        return false;
    }

    private List<JsonNode> melodiesOfTag(long tagId) {
        return filter(melodies.values(), m -> hasTag(m, tagId));
    }

    private List<JsonNode> melodiesOfArtist(long artistId) {
        return filter(melodies.values(), m -> id(artistOf(m)) == artistId);
    }

    private List<JsonNode> albumsOfArtist(long artistId) {
        return filter(albums.values(), a -> a.path("artistId").asLong() == artistId);
    }

    /** Artists carrying the tag themselves (18, performers) or singing a melody with it (genres, 72). */
    private List<JsonNode> artistsOfTag(long tagId) {
        List<JsonNode> withMelody = artistsOf(melodiesOfTag(tagId));
        return filter(artists.values(), a -> hasTag(a, tagId) || withMelody.contains(a));
    }

    private List<JsonNode> artistsOf(List<JsonNode> melodyList) {
        Set<JsonNode> found = new LinkedHashSet<>();
        melodyList.forEach(m -> found.add(artistOf(m)));
        return new ArrayList<>(found);
    }

    private List<JsonNode> compilationMelodies(long compilationId) {
        List<JsonNode> list = new ArrayList<>();
        JsonNode compilation = compilations.get(compilationId);
        if (compilation != null) {
            compilation.path("melodies").forEach(id -> list.add(melodies.get(id.asLong())));
        }
        return list;
    }

    /** The genre of a melody: its first tag that is a genre. */
    private String genreTitle(JsonNode melody) {
        for (JsonNode tagId : melody.path("tags")) {
            JsonNode tag = tags.get(tagId.asLong());
            if (tag != null && tag.path("genre").asBoolean()) {
                return tag.path("titleRu").asText();
            }
        }
        return "";
    }

    // ---- JSON shapes read by the app's deserializers ----

    private static ObjectNode kind(String kind) {
        ObjectNode node = JSON.createObjectNode();
        for (String k : KINDS) {
            node.put(k, k.equals(kind));
        }
        return node;
    }

    private JsonNode melodyJson(JsonNode m) {
        JsonNode album = albums.get(albumId(m));
        JsonNode artist = artistOf(m);
        ObjectNode performer = kind("artist").put("id", id(artist)).put("name", artist.path("title").asText());
        ObjectNode node = kind("melody").put("id", id(m)).put("melodyMarkerplaceId", id(m));
        node.set("mainPerformer", performer);
        return node.put("artistTitle", artist.path("title").asText())
                .put("artistId", id(artist))
                .put("title", m.path("title").asText())
                .put("albumTitle", album.path("title").asText())
                .put("albumId", id(album))
                .put("rbtCode", "")
                .put("idFromPlatform1", "")
                .put("fullPrice", "0")
                .put("price", "0")
                .put("duration", m.path("duration").asText())
                .put("pictureUrl", album.path("pictureUrl").asText())
                .put("pictureUrlSmall", album.path("pictureUrl").asText())
                .put("mp3Path", "melody/" + id(m) + ".mp3")
                .put("tagTitle", genreTitle(m))
                .put("activeWeb", true);
    }

    private JsonNode albumJson(JsonNode a) {
        return kind("album").put("id", id(a))
                .put("description", a.path("description").asText())
                .put("title", a.path("title").asText())
                .put("pictureUrl", a.path("pictureUrl").asText())
                .put("artistTitle", artists.get(a.path("artistId").asLong()).path("title").asText())
                .put("melodiesAmount", filter(melodies.values(), m -> albumId(m) == id(a)).size())
                .put("artistId", a.path("artistId").asLong());
    }

    private JsonNode artistJson(JsonNode a) {
        List<JsonNode> sung = melodiesOfArtist(id(a));
        Set<Long> tagIds = new LinkedHashSet<>();
        a.path("tags").forEach(t -> tagIds.add(t.asLong()));
        sung.forEach(m -> m.path("tags").forEach(t -> tagIds.add(t.asLong())));
        ArrayNode tagArray = JSON.createArrayNode();
        tagIds.forEach(t -> tagArray.add(tagJson(tags.get(t))));
        ObjectNode node = kind("artist").put("id", id(a))
                .put("title", a.path("title").asText())
                .put("pictureUrl", a.path("pictureUrl").asText())
                .put("pictureUrlSmallest", a.path("pictureUrlSmallest").asText())
                .put("melodiesAmount", sung.size())
                .put("albumsAmount", albumsOfArtist(id(a)).size());
        node.set("tags", tagArray);
        return node;
    }

    /** /content/tag/{id}: the title is one string (the Russian one, which the app shows). */
    private JsonNode tagJson(JsonNode t) {
        return kind("tag").put("id", id(t))
                .put("title", t.path("titleRu").asText())
                .put("melodiesAmount", melodiesOfTag(id(t)).size());
    }

    /** /content/tag/all: the title is an array, Kyrgyz first, Russian second. */
    private JsonNode genreJson(JsonNode t) {
        ObjectNode node = kind("tag").put("id", id(t)).put("melodiesAmount", melodiesOfTag(id(t)).size());
        node.putArray("title").add(t.path("titleKg").asText()).add(t.path("titleRu").asText());
        return node;
    }

    private JsonNode compilationJson(JsonNode c) {
        List<JsonNode> list = compilationMelodies(id(c));
        ObjectNode node = kind("compilation").put("title", c.path("title").asText())
                .put("id", id(c))
                .put("melodiesAmount", list.size())
                .put("pictureUrl", c.path("pictureUrl").asText());
        ArrayNode array = node.putArray("melodies");
        list.forEach(m -> array.add(melodyJson(m)));
        return node;
    }
}
