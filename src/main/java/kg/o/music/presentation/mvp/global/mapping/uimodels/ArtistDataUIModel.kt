/*
 * Groups one artist with read-only lists of albums, melodies and genre names; equality compares
 * all four properties, including list contents.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

data class ArtistDataUIModel(
    val artist: ArtistModel,
    val albums: List<AlbumModel>,
    val melodies: List<MelodyModel>,
    val genres: List<String>
)
