package kg.o.music.presentation.mvp.musiclibrarydetails

import com.arellomobile.mvp.MvpView
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel

/**
 * Calls on this view go through MusicLibraryDetailsView$$State, which queues each one and replays
 * the queue, in call order, to any view that attaches later; dialogs, menus and snackbars only
 * until one view has had them.
 */
interface MusicLibraryDetailsView : MvpView {

    fun showUnAuthorized()

    fun showAuthorized(model: MusicLibraryDataUIModel)

    fun showLoading()

    fun hideLoading()

    fun showNoInternet()

    fun showSnackbar(text: String)

    fun showAlert(text: String)

    fun showLoadingSecond()

    fun hideLoadingSecond()

    fun setPLaying(isPLaying: Boolean)

    fun showAlbumMenu(
            id: Long,
            album: AlbumModel,
            pos: Int
    )

    fun setShuffle(isEnabled: Boolean)

    fun showMelodyMenu(
            id: Long,
            melody: MelodyModel
    )

    fun setPLayingTrackPosition(position: Int)

    fun showNewPlaylistDialog()
}
