/*
 * Holds a playlist's title, track count, artist names and four separate picture URLs.
 */
package kg.o.music.presentation.mvp.global.mapping.models

data class PlaylistModel(
    val title: String,
    val trackCount: Int,
    val artistName: List<String>,
    val pictureUrl1: String,
    val pictureUrl2: String,
    val pictureUrl3: String,
    val pictureUrl4: String
)
