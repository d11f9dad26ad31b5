/*
 * Immutable genre value: artist names as a list, plus exactly four picture URLs.
 */
package kg.o.music.presentation.mvp.global.mapping.models

data class GenreModel(
    val title: String,
    val artists: List<String>,
    val pictureUrl1: String,
    val pictureUrl2: String,
    val pictureUrl3: String,
    val pictureUrl4: String
)
