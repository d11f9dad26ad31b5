/*
 * Immutable artist value pairing a title with melody count and picture URL.
 */
package kg.o.music.presentation.mvp.global.mapping.models

data class ArtistModel(
    val title: String,
    val melodiesAmount: Int,
    val pictureUrl: String
)
