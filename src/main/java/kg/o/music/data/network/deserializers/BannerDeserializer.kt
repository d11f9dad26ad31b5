/*
 * Maps one JSON object to a Banner with three image URLs, one per locale suffix, plus a link and
 * six type flags. Every key read here must be present, or the as-call on the missing node fails.
 */
package kg.o.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import kg.o.music.domain.global.models.Banner
import java.io.IOException

/**
 * A class for deserializing [Banner] instances
 */
class BannerDeserializer: JsonDeserializer<Banner>() {

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Banner {

        val mapper = ObjectMapper()
        val jsonNode = mapper.readTree<JsonNode>(p)

        val id = jsonNode["id"].asLong()
        val description = jsonNode["description"].asText()
        val title = jsonNode["title"].asText()
        // Each image field is copied as text, so a JSON null becomes the string "null" rather than
        // an empty value.
        val imageUrlRu = jsonNode["imageUrlRu"].asText()
        val imageUrlKg = jsonNode["imageUrlKg"].asText()
        val imageUrlUz = jsonNode["imageUrlUz"].asText()
        val url = jsonNode["url"].asText()

        // Flags use asBoolean, which gives false for JSON null, and the call passes them with
        // banner first.
        val isBanner = jsonNode["banner"].asBoolean()
        val isArtist = jsonNode["artist"].asBoolean()
        val isTag = jsonNode["tag"].asBoolean()
        val isAlbum = jsonNode["album"].asBoolean()
        val isMelody = jsonNode["melody"].asBoolean()
        val isCompilation = jsonNode["compilation"].asBoolean()

        return Banner(id, description, title, imageUrlRu, imageUrlKg, imageUrlUz, url, isBanner,
                isArtist, isTag, isAlbum, isMelody, isCompilation)
    }
}
