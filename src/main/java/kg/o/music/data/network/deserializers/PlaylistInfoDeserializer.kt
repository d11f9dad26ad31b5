/*
 * Reads the same id, title and trackCount fields as PlayListDeserializer, but produces a
 * PlaylistInfo.
 */
package kg.o.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import kg.o.music.domain.global.models.PlaylistInfo
import java.io.IOException

class PlaylistInfoDeserializer() : JsonDeserializer<PlaylistInfo>() {

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): PlaylistInfo {
        val mapper = ObjectMapper()
        // readTree consumes the whole current object from p, so the parser has moved past it when
        // this returns, even though only three fields are used.
        val jsonNode = mapper.readTree<JsonNode>(p)

        val id = jsonNode["id"].asLong()
        val title = jsonNode["title"].asText()
        val trackCount = jsonNode["trackCount"].asInt()
        return PlaylistInfo(id, title, trackCount)
    }
}
