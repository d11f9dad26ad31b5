/*
 * Holds a genre id with a title and a separate titleKg, built from JSON by GenreDeserializer.
 */
package kg.o.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import kg.o.music.data.network.deserializers.GenreDeserializer

/**
 * Unknown JSON keys are marked ignorable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = GenreDeserializer::class)
data class Genre(

        val id: Long,
        val title: String,
        val titleKg: String
)
