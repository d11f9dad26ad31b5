/*
 * Holds a playlist's id, title and track count as an immutable value, which Jackson builds only
 * through PlayListDeserializer.
 */
package kg.o.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import kg.o.music.data.network.deserializers.PlayListDeserializer

@JsonDeserialize(using = PlayListDeserializer::class)
@JsonIgnoreProperties(ignoreUnknown = true)
data class Playlist(
    val id: Long,
    val title: String,
    val trackCount: Int,
)
