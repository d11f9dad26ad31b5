/*
 * Immutable value carrying only four picture URLs in fixed slots, without any title.
 */
package kg.o.music.presentation.mvp.global.mapping.models

data class HotHitsModel(
    val pictureUrl1: String,
    val pictureUrl2: String,
    val pictureUrl3: String,
    val pictureUrl4: String
)
