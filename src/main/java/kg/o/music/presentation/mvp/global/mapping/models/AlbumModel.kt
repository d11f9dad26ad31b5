/*
 * Holds one album's display fields as an immutable value compared field by field.
 */
package kg.o.music.presentation.mvp.global.mapping.models

data class AlbumModel(
    val title: String,
    val artist: String,
    val year: String,
    val genre: String,
    val melodiesAmount: Int,
    val pictureUrl: String
)
