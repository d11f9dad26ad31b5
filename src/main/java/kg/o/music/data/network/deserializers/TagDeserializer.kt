/*
 * Builds a Tag from one JSON object: Jackson reads the object into a tree, then each field is
 * pulled out by key. The tag-group id list is always left empty, whatever the input holds.
 */
package kg.o.music.data.network.deserializers

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import kg.o.music.domain.global.models.Tag

class TagDeserializer: JsonDeserializer<Tag>() {
    override fun deserialize(p: JsonParser?, ctxt: DeserializationContext?): Tag {
        val mapper = ObjectMapper()
        val node = mapper.readTree<JsonNode>(p)
        // Each key must be present, because an absent key gives null from the lookup and the
        // conversion call on it then throws. A present value that is not numeric or boolean turns
        // into 0 or false instead.
        val id = node["id"].asLong()
        val title = node["title"].asText()
        val idsTagGroup = emptyList<Int>()
        val melodiesAmount = node["melodiesAmount"].asInt()
        val isTag = node["tag"].asBoolean()
        val isArtist = node["artist"].asBoolean()
        val isAlbum = node["album"].asBoolean()
        val isBanner = node["banner"].asBoolean()
        val isMelody = node["melody"].asBoolean()
        val isCompilation = node["compilation"].asBoolean()

        return Tag(id, title, idsTagGroup, melodiesAmount, isTag, isArtist, isAlbum, isBanner, isMelody, isCompilation)
    }
}
