/*
 * Carries the same three fields as Playlist but is a separate type with its own
 * PlaylistInfoDeserializer, so a Playlist and a PlaylistInfo never compare equal.
 */
package kg.o.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import kg.o.music.data.network.deserializers.PlaylistInfoDeserializer

@JsonDeserialize(using = PlaylistInfoDeserializer::class)
@JsonIgnoreProperties(ignoreUnknown = true)
data class PlaylistInfo(
    val id: Long,
    val title: String,
    val trackCount: Int,
)
