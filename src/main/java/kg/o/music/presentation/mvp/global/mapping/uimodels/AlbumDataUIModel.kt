/*
 * Groups one album with a mutable list of melodies, a mutable list of other albums, and genre
 * names.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * copy() reuses the same melodies and albums lists.
 */
data class AlbumDataUIModel(
    val album: AlbumModel,
    val melodies: MutableList<MelodyModel>,
    val albums: MutableList<AlbumModel>,
    val genres: List<String>
)
