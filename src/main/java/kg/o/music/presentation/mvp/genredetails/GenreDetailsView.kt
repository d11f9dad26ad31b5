/*
 * Extends the base activity view for genre data with calls for item menus, the auth prompt, the
 * title and the mini player's state.
 */
package kg.o.music.presentation.mvp.genredetails

import kg.o.music.presentation.mvp.global.BaseActivityMvpView
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.GenreDataUIModel

interface GenreDetailsView : BaseActivityMvpView<GenreDataUIModel> {
    fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showAuthDialog(target: Int)
    fun setTitle(title: String, subtitle: String)
    /**
     * Each call replaces the queued command, and only the latest is replayed on reattach.
     */
    fun updatePlayerProgress(progress: Int)
    /**
     * The view state queues every call to these player setters, so a reattached view receives all
     * of them in order.
     */
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLaying(isPLaying: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
}
