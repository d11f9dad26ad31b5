/*
 * Turns one JSON object into a Melody with pricing, media paths and a nested main performer.
 * deserialize reads the flat fields from the tree and passes the mainPerformer object to
 * parseMainPerformer. This is the same field mapping that CompilationDeserializer applies to each
 * element of its melodies array.
 */
package kg.o.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import kg.o.music.domain.global.models.MainPerformer
import kg.o.music.domain.global.models.Melody
import java.io.IOException

/**
 * A class for deserializing [Melody] instances
 */
class MelodyDeserializer: JsonDeserializer<Melody>() {

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Melody {

        val mapper = ObjectMapper()
        val jsonNode = mapper.readTree<JsonNode>(p)

        val id = jsonNode["id"].asLong()
        // The key is read as melodyMarkerplaceId, and asLong turns a non-numeric value into 0.
        val melodyMarketplaceId = jsonNode["melodyMarkerplaceId"].asLong()
        // mainPerformer must be present as an object. If it is absent or JSON null, the id lookup
        // inside parseMainPerformer returns null and the call fails.
        val mainPerformer = parseMainPerformer(jsonNode["mainPerformer"])
        val artistTitle = jsonNode["artistTitle"].asText()
        val artistId = jsonNode["artistId"].asLong()
        val title = jsonNode["title"].asText()
        val albumTitle = jsonNode["albumTitle"].asText()
        val albumId = jsonNode["albumId"].asLong()
        val rbtCode = jsonNode["rbtCode"].asText()
        val idFromPlatform1 = jsonNode["idFromPlatform1"].asText()
        // Prices and duration stay strings: a JSON number such as 1.5 becomes "1.5", and a JSON
        // null becomes "null".
        val fullPrice = jsonNode["fullPrice"].asText()
        val price = jsonNode["price"].asText()
        val duration = jsonNode["duration"].asText()
        val pictureUrl = jsonNode["pictureUrl"].asText()
        val pictureUrlSmall = jsonNode["pictureUrlSmall"].asText()
        val mp3Path = jsonNode["mp3Path"].asText()
        val tagTitle = jsonNode["tagTitle"].asText()
        // activeWeb is read with asBoolean, so only a true value, a nonzero number or the text
        // "true" gives true.
        val activeWeb = jsonNode["activeWeb"].asBoolean()

        val isMelody = jsonNode["melody"].asBoolean()
        val isArtist = jsonNode["artist"].asBoolean()
        val isTag = jsonNode["tag"].asBoolean()
        val isAlbum = jsonNode["album"].asBoolean()
        val isBanner = jsonNode["banner"].asBoolean()
        val isCompilation = jsonNode["compilation"].asBoolean()


        return Melody(id, melodyMarketplaceId, mainPerformer, artistTitle, artistId, title,
                albumTitle, albumId, rbtCode, idFromPlatform1, fullPrice, price, duration,
                pictureUrl, pictureUrlSmall, mp3Path, tagTitle, activeWeb, isMelody, isArtist,
                isTag, isAlbum, isBanner, isCompilation)
    }

    /**
     * Reads id, name and six flags from the performer node, then passes the flags with isArtist
     * first to match the MainPerformer argument positions.
     */
    private fun parseMainPerformer(mainPerformerNode: JsonNode): MainPerformer {

        val id = mainPerformerNode["id"].asLong()
        val name = mainPerformerNode["name"].asText()

        val isMelody = mainPerformerNode["melody"].asBoolean()
        val isArtist = mainPerformerNode["artist"].asBoolean()
        val isTag = mainPerformerNode["tag"].asBoolean()
        val isAlbum = mainPerformerNode["album"].asBoolean()
        val isBanner = mainPerformerNode["banner"].asBoolean()
        val isCompilation = mainPerformerNode["compilation"].asBoolean()

        return MainPerformer(id, name, isArtist, isTag, isAlbum, isBanner, isMelody, isCompilation)
    }
}
