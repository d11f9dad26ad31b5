/*
 * RxJava Function that builds a playlist screen model from one PlaylistInfoMetaDataModel: the same
 * melodies become both the track list and, through convertPlaylist, the summary's artist names and
 * four cover pictures.
 */
package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.global.PlaylistInfoMetaDataModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.PlaylistDataUiModel

class PlaylistDataModelMapper : Function<PlaylistInfoMetaDataModel, PlaylistDataUiModel> {
    override fun apply(model: PlaylistInfoMetaDataModel): PlaylistDataUiModel {
        val melodies = convertMelodies(model.melodies)
        val playlist = convertPlaylist(model)
        return PlaylistDataUiModel(playlist, melodies)
    }
}
