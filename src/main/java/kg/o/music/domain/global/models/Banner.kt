/*
 * Holds one banner with per-language image URLs (Ru, Kg, Uz), a target url and six boolean type
 * flags. Jackson builds it through BannerDeserializer, not by default field binding.
 */
package kg.o.music.domain.global.models

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import kg.o.music.data.network.deserializers.BannerDeserializer

/**
 * Unknown JSON keys are marked ignorable. The mapping from JSON to these constructor fields is
 * decided by BannerDeserializer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = BannerDeserializer::class)
data class Banner(

        val id: Long,
        val description: String,
        val title: String,
        val imageUrlRu: String,
        val imageUrlKg: String,
        val imageUrlUz: String,
        val url: String,
        val banner: Boolean,
        val artist: Boolean,
        val tag: Boolean,
        val album: Boolean,
        val melody: Boolean,
        val compilation: Boolean
)
