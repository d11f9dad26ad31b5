/*
 * Maps one JSON object to a Playlist from three fields: id, title and trackCount.
 */
package kg.o.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import kg.o.music.domain.global.models.Playlist
import java.io.IOException

class PlayListDeserializer() : JsonDeserializer<Playlist>() {

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Playlist {
        val mapper = ObjectMapper()
        val jsonNode = mapper.readTree<JsonNode>(p)

        val id = jsonNode["id"].asLong()
        val title = jsonNode["title"].asText()
        // trackCount is read with asInt, so a non-numeric value gives 0. A missing key fails
        // instead, since get returns null before asInt is called.
        val trackCount = jsonNode["trackCount"].asInt()

        return Playlist(id, title, trackCount)
    }
}
