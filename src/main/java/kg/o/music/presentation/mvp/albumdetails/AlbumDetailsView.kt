/*
 * Declares the calls the album details screen accepts on top of the base MVP view typed to
 * AlbumDataUIModel: a title with subtitle, menus for one melody or album by id, an auth prompt and
 * the player's state.
 */
package kg.o.music.presentation.mvp.albumdetails

import kg.o.music.presentation.mvp.global.BaseActivityMvpView
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.AlbumDataUIModel

interface AlbumDetailsView : BaseActivityMvpView<AlbumDataUIModel> {

    fun setTitle(title: String, subtitle: String)

    fun showAuthDialog(target: Int)

    fun showMelodyMenu(id: Long, melody: MelodyModel)

    fun showAlbumMenu(id: Long, album: AlbumModel)

    fun updatePlayerProgress(progress: Int)

    fun setMiniPLayer(isEnabled: Boolean)

    fun setPLaying(isPLaying: Boolean)

    fun setPLayingTrackPosition(position: Int)

    fun setShuffle(isEnabled: Boolean)

}
