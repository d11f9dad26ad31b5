/*
 * Holds one genre together with its albums, melodies and artists.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.GenreModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Data-class equality compares all four properties, comparing the lists element by element.
 */
data class GenreDataUIModel(val genre: GenreModel, val albums: List<AlbumModel>,
                            val melodies: List<MelodyModel>, val artists: List<ArtistModel>)
