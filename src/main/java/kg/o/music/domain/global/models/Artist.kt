/*
 * Immutable artist model with picture URLs, melody and album counts, tags and six Boolean kind
 * flags.
 */
package kg.o.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize

import kg.o.music.data.network.deserializers.ArtistDeserializer

/**
 * Jackson treats unknown properties as ignorable and hands construction to ArtistDeserializer;
 * data-class equality and copy cover all thirteen fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = ArtistDeserializer::class)
data class Artist(val id: Long,
                  val title: String,
                  val pictureUrl: String,
                  val pictureUrlSmallest: String,
                  val melodiesAmount: Int,
                  val albumsAmount: Int,
                  val tags: List<Tag>,

                  val artist: Boolean,
                  val tag: Boolean,
                  val album: Boolean,
                  val banner: Boolean,
                  val melody: Boolean,
                  val compilation: Boolean)
