/*
 * Immutable album model built from JSON through a custom Jackson deserializer, holding tags and
 * six Boolean kind flags.
 */
package kg.o.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import kg.o.music.data.network.deserializers.AlbumDeserializer

/**
 * Unknown JSON properties are declared ignorable, and AlbumDeserializer builds instances instead
 * of Jackson's default binding; generated equals compares all fourteen fields, including tags.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = AlbumDeserializer::class)
data class Album(val id: Long,
                 val description: String,
                 val title: String,
                 val pictureUrl: String,
                 val artistTitle: String,
                 val melodiesAmount: Int,
                 val artistId: Long,
                 val tags: List<Tag>,

                 val album: Boolean,
                 val artist: Boolean,
                 val tag: Boolean,
                 val banner: Boolean,
                 val melody: Boolean,
                 val compilation: Boolean)
