/*
 * Turns one JSON object into a Compilation that carries its full list of melodies. deserialize
 * reads the scalar fields and passes the melodies array to parseMelodies, which builds a Melody
 * per element. For each element it also calls parseMainPerformer on the nested performer object.
 * Every level reads the same six type flags, though each constructor call passes them in its own
 * order.
 */
package kg.o.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import kg.o.music.domain.global.models.Compilation
import kg.o.music.domain.global.models.MainPerformer
import kg.o.music.domain.global.models.Melody
import java.io.IOException

class CompilationDeserializer: JsonDeserializer<Compilation>() {

    @Throws(IOException::class)
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Compilation {
        val mapper = ObjectMapper()
        val jsonNode = mapper.readTree<JsonNode>(p)

        val title = jsonNode["title"].asText()
        val id = jsonNode["id"].asLong()
        val melodiesCount = jsonNode["melodiesAmount"].asInt()
        val pictureUrl = jsonNode["pictureUrl"].asText()
        // melodiesCount is taken from melodiesAmount as sent, not from the size of this list; a
        // missing melodies key passes null and yields an empty list.
        val melodies = parseMelodies(jsonNode["melodies"])

        val isCompilation = jsonNode["compilation"].asBoolean()
        val isArtist = jsonNode["artist"].asBoolean()
        val isTag = jsonNode["tag"].asBoolean()
        val isAlbum = jsonNode["album"].asBoolean()
        val isBanner = jsonNode["banner"].asBoolean()
        val isMelody = jsonNode["melody"].asBoolean()


        return Compilation(title, id, melodiesCount, pictureUrl, melodies, isCompilation, isArtist,
                isTag, isAlbum, isBanner, isMelody)
    }

    /**
     * Indexes the array from 0 until jn[i] returns null, and a null argument returns an empty list
     * before any loop runs. The add call returns true, so the elvis break fires only when the
     * element itself is missing. For three elements the loop adds indices 0 to 2 and stops at 3.
     */
    private fun parseMelodies(jsonMelodies: JsonNode?): List<Melody> {
        val melodies = mutableListOf<Melody>()
        var i = 0
        jsonMelodies?.let { jn ->
            while (true) {
                jn[i]?.let {melodyNode ->
                    val melodyId = melodyNode["id"].asLong()
                    val melodyMpId = melodyNode["melodyMarkerplaceId"].asLong()
                    // The mainPerformer value must be an object here: parseMainPerformer looks up
                    // id on it, and a missing key or JSON null leads to a NullPointerException.
                    val mainPerformer = parseMainPerformer(melodyNode["mainPerformer"])
                    val artistTitle = melodyNode["artistTitle"].asText()
                    val artistId = melodyNode["artistId"].asLong()
                    val melodyTitle = melodyNode["title"].asText()
                    val albumTitle = melodyNode["albumTitle"].asText()
                    val albumId = melodyNode["albumId"].asLong()
                    val rbtCode = melodyNode["rbtCode"].asText()
                    val idFromPlatform1 = melodyNode["idFromPlatform1"].asText()
                    // Prices and duration are stored as text, so a numeric JSON value like 30
                    // becomes the string "30".
                    val fullPrice = melodyNode["fullPrice"].asText()
                    val price = melodyNode["price"].asText()
                    val duration = melodyNode["duration"].asText()
                    val pictureUrl = melodyNode["pictureUrl"].asText()
                    val pictureUrlSmall = melodyNode["pictureUrlSmall"].asText()
                    val mp3Path = melodyNode["mp3Path"].asText()
                    val tagTitle = melodyNode["tagTitle"].asText()
                    val isActiveWeb = melodyNode["activeWeb"].asBoolean()

                    val isMelody = melodyNode["melody"].asBoolean()
                    val isArtist = melodyNode["artist"].asBoolean()
                    val isTag = melodyNode["tag"].asBoolean()
                    val isAlbum = melodyNode["album"].asBoolean()
                    val isBanner = melodyNode["banner"].asBoolean()
                    val isCompilation = melodyNode["compilation"].asBoolean()


                    melodies.add(Melody(melodyId, melodyMpId, mainPerformer, artistTitle, artistId,
                            melodyTitle, albumTitle, albumId, rbtCode, idFromPlatform1, fullPrice, price, duration,
                            pictureUrl, pictureUrlSmall, mp3Path, tagTitle, isActiveWeb, isMelody, isArtist,
                            isTag, isAlbum, isBanner, isCompilation))
                } ?: break
                i++
            }
        } ?: return emptyList()

        return melodies
    }

    /**
     * Reads an id, a name and six flags from the nested performer node. The flags are read melody
     * first but passed with isArtist first, matching the positions of the MainPerformer call.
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
