/*
 * Builds an Artist from one JSON object. It reads the scalar fields from the tree and hands the
 * tags array to createTags, which turns each element into a Tag. Both methods read the same six
 * type flags, and the Tag call passes them in tag, artist, album, banner, melody, compilation
 * order.
 */
package kg.o.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Tag
import java.io.IOException

class ArtistDeserializer: JsonDeserializer<Artist>() {

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Artist {

        val mapper = ObjectMapper()
        val jsonNode = mapper.readTree<JsonNode>(p)

        val id = jsonNode["id"].asLong()
        val title = jsonNode["title"].asText()
        val pictureUrl = jsonNode["pictureUrl"].asText()
        val pictureUrlSmallest = jsonNode["pictureUrlSmallest"].asText()
        val melodiesCount = jsonNode["melodiesAmount"].asInt()
        val albumsCount = jsonNode["albumsAmount"].asInt()
        // A missing tags key passes null, which createTags turns into an empty list.
        val tags = createTags(jsonNode["tags"])

        val isAlbum = jsonNode["album"].asBoolean()
        val isArtist = jsonNode["artist"].asBoolean()
        val isTag = jsonNode["tag"].asBoolean()
        val isBanner = jsonNode["banner"].asBoolean()
        val isMelody = jsonNode["melody"].asBoolean()
        val isCompilation = jsonNode["compilation"].asBoolean()

        return Artist(id, title, pictureUrl, pictureUrlSmallest, melodiesCount, albumsCount, tags,
                isAlbum, isArtist, isTag, isBanner, isMelody, isCompilation)
    }

    /**
     * Walks the array by index until get(i) returns null, which happens at the index past the last
     * element. A JSON null or a non-array node also gives null at index 0, so the result is an
     * empty list. For example, a two-element array adds tags for 0 and 1 and stops at 2.
     */
    private fun createTags(jsonNode: JsonNode?): List<Tag> {

        val tagList = mutableListOf<Tag>()

        var i = 0
        jsonNode?.let { jn ->
            while (true) {
                jn.get(i)?.let { tagNode ->
                    val id = tagNode["id"].asLong()
                    val title = tagNode["title"].asText()
                    // Parent ids are not read from the JSON, so every tag gets an empty list.
                    val parentIds = emptyList<Int>()
                    val melodiesCount = tagNode["melodiesAmount"].asInt()

                    val isTag = tagNode["tag"].asBoolean()
                    val isArtist = tagNode["artist"].asBoolean()
                    val isAlbum = tagNode["album"].asBoolean()
                    val isBanner = tagNode["banner"].asBoolean()
                    val isMelody = tagNode["melody"].asBoolean()
                    val isCompilation = tagNode["compilation"].asBoolean()

                    tagList.add(Tag(id, title, parentIds, melodiesCount, isTag, isArtist, isAlbum,
                            isBanner, isMelody, isCompilation))
                } ?: break
                i++
            }
        } ?: return emptyList()

        return tagList
    }
}
