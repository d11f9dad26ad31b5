/*
 * Holds one tag parsed from JSON, with Jackson handing construction to TagDeserializer and
 * ignoring unknown properties; the six Booleans are independent flags, so a tag may have several
 * set.
 */
package kg.o.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import kg.o.music.data.network.deserializers.TagDeserializer

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = TagDeserializer::class)
data class Tag(val id: Long,
               val title: String,
               val idsTagGroup: List<Int>,
               val melodiesAmount: Int,
               val tag: Boolean,
               val artist: Boolean,
               val album: Boolean,
               val banner: Boolean,
               val melody: Boolean,
               val compilation: Boolean)
