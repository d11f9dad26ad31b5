/*
 * Turns one JSON object into an Album by reading it as a tree and copying named fields, including
 * six type flags, into the constructor. Tags are never read from the JSON, so every Album built
 * here has an empty tag list.
 */
package kg.o.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Tag
import java.io.IOException

class AlbumDeserializer: JsonDeserializer<Album>() {

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Album {

        val mapper = ObjectMapper()
        // readTree consumes the current JSON value from p, and each field below is then looked up
        // in that tree; a missing key gives null, and the as-call that follows then fails with a
        // NullPointerException.
        val jsonNode = mapper.readTree<JsonNode>(p)

        val id = jsonNode["id"].asLong()
        val description = jsonNode["description"].asText()
        val title = jsonNode["title"].asText()
        val pictureUrl = jsonNode["pictureUrl"].asText()
        val artistTitle = jsonNode["artistTitle"].asText()
        val melodiesCount = jsonNode["melodiesAmount"].asInt()
        val artistId = jsonNode["artistId"].asLong()
        val tags = emptyList<Tag>()

        val isAlbum = jsonNode["album"].asBoolean()
        val isArtist = jsonNode["artist"].asBoolean()
        val isTag = jsonNode["tag"].asBoolean()
        val isBanner = jsonNode["banner"].asBoolean()
        val isMelody = jsonNode["melody"].asBoolean()
        val isCompilation = jsonNode["compilation"].asBoolean()

        return Album(id, description, title, pictureUrl, artistTitle, melodiesCount, artistId,
                tags, isAlbum, isArtist, isTag, isBanner, isMelody, isCompilation)
    }
}
