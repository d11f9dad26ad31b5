/*
 * Holds one melody's catalogue, pricing and media data as an immutable value. Being a data class,
 * two melodies compare equal only when every field matches.
 */
package kg.o.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import kg.o.music.data.network.deserializers.MelodyDeserializer

/**
 * Jackson does not map these properties itself but hands each Melody object to MelodyDeserializer.
 * No parameter has a default, so any field added here needs a value supplied there.
 */
@JsonDeserialize(using = MelodyDeserializer::class)
@JsonIgnoreProperties(ignoreUnknown = true)
data class Melody(
        val id: Long,
        val melodyMarkerplaceId: Long,
        val mainPerformer: MainPerformer,
        val artistTitle: String,
        val artistId: Long,
        val title: String,
        val albumTitle: String,
        val albumId: Long,
        val rbtCode: String,
        val idFromPlatform1: String,
        val fullPrice: String,
        val price: String,
        val duration: String,
        val pictureUrl: String,
        val pictureUrlSmall: String,
        val mp3Path: String,
        val tagTitle: String,
        val activeWeb: Boolean,
        val melody: Boolean,
        val artist: Boolean,
        val tag: Boolean,
        val album: Boolean,
        val banner: Boolean,
        val compilation: Boolean
)
