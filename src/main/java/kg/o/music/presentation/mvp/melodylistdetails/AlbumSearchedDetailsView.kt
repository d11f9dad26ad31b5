package kg.o.music.presentation.mvp.melodylistdetails

import com.arellomobile.mvp.MvpView
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel

/**
 * Calls on this view pass through its $$State class, which keeps them as commands and replays them
 * when a view attaches; snackbars, menus and the auth dialog only until one view has had them,
 * progress only as its latest value.
 */
interface AlbumSearchedDetailsView : MvpView {

    fun showLoading()

    fun hideLoading()

    fun showContent(model: AlbumListDataUIModel)

    fun showNoInternet()

    fun setTitle(title: String, subtitle: String)

    fun updatePlayerProgress(progress: Int)

    fun setMiniPLayer(isEnabled: Boolean)

    fun setPLaying(isPLaying: Boolean)

    fun showSnackbar(text: String)

    fun showMelodyMenu(id: Long, melody: MelodyModel)

    fun showAuthDialog(target: Int)
}
