/*
 * Declares the artist details screen's commands, covering the title, player progress and state,
 * shuffle, the auth dialog and the melody, album and artist menus.
 */
package kg.o.music.presentation.mvp.artistdetails

import kg.o.music.presentation.mvp.global.BaseActivityMvpView
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel

/**
 * Content, loading, no-internet and snackbar calls come from BaseActivityMvpView, typed here to
 * ArtistDataUIModel.
 */
interface ArtistDetailsView : BaseActivityMvpView<ArtistDataUIModel> {

    fun setTitle(title: String, subtitle: String)
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLaying(isPLaying: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
    fun showAuthDialog(target: Int)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int)
    fun showArtistMenu(artist: ArtistModel)
}
