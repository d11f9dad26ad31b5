/*
 * Holds a titled compilation with a picture URL, a melodiesAmount count, its list of Melody items
 * and the same six type flags as Banner.
 */
package kg.o.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import kg.o.music.data.network.deserializers.CompilationDeserializer

/**
 * CompilationDeserializer fills every field, so nothing here keeps melodiesAmount equal to
 * melodies.size.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = CompilationDeserializer::class)
data class Compilation(

        val title: String,
        val id: Long,
        val melodiesAmount: Int,
        val pictureUrl: String,
        val melodies: List<Melody>,
        val compilation: Boolean,
        val artist: Boolean,
        val tag: Boolean,
        val album: Boolean,
        val banner: Boolean,
        val melody: Boolean
)
