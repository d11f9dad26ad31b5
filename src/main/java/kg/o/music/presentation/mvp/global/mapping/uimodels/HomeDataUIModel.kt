/*
 * Gathers the hot-hits block and six lists into one value.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel
import kg.o.music.presentation.mvp.global.mapping.models.HotHitsModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Unlike the other models here, genres holds plain strings rather than GenreModel, while novelties
 * and nowListening both use MelodyModel.
 */
data class HomeDataUIModel(val hotHits: HotHitsModel, val novelties: List<MelodyModel>,
                           val compilations: List<CompilationModel>, val nowListening: List<MelodyModel>,
                           val albums: List<AlbumModel>, val artists: List<ArtistModel>, val genres: List<String>)
