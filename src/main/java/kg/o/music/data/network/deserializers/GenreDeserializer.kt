/*
 * Builds a Genre from an id and a title array holding two strings.
 */
package kg.o.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import kg.o.music.domain.global.models.Genre
import java.io.IOException

/**
 * A class for deserializing [Genre] instances
 */
class GenreDeserializer: JsonDeserializer<Genre>() {

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Genre {

        val mapper = ObjectMapper()
        val jsonNode = mapper.readTree<JsonNode>(p)

        val id = jsonNode["id"].asLong()
        // The title array is read by position: for ["A", "B"], kgTitle is "A" and ruTitle is "B".
        // With fewer than two elements the lookup returns null and asText fails.
        val ruTitle = jsonNode["title"][1].asText()
        val kgTitle = jsonNode["title"][0].asText()

        return Genre(id, ruTitle, kgTitle)
    }
}
