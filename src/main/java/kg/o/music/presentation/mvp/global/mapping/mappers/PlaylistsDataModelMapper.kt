/*
 * RxJava Function that converts every playlist in a ChoosePlaylistMetaDataModel to a PlaylistModel
 * via convertPlaylists, keeping list order, and wraps the result in a PlaylistsDataUIModel.
 */
package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.chooseplaylistdetails.ChoosePlaylistMetaDataModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

class PlaylistsDataModelMapper : Function<ChoosePlaylistMetaDataModel, PlaylistsDataUIModel> {
    override fun apply(model: ChoosePlaylistMetaDataModel): PlaylistsDataUIModel {
        val playlists = convertPlaylists(model.playlists)
        return PlaylistsDataUIModel(playlists)
    }

}
