/*
 * Immutable melody value; the artist is plain text here, not an ArtistModel.
 */
package kg.o.music.presentation.mvp.global.mapping.models

data class MelodyModel(
    val title: String,
    val artist: String,
    val pictureUrl: String
)
