package kg.o.music.presentation.mvp.searchdetails

import com.arellomobile.mvp.MvpView

import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.SearchDataUIModel

/**
 * Every call goes through SearchDetailsView$$State, which records it for views that attach later
 * and forwards it to views already attached; snackbars, the menu and the auth dialog until one view
 * has had them, progress as its latest value only.
 */
interface SearchDetailsView : MvpView {

    fun showEmpty()

    fun showLoading()

    fun hideLoading()

    fun searchError()

    fun showContent(model: SearchDataUIModel)

    fun showMelodyMenu(id: Long, melody: MelodyModel)

    fun showAuthDialog(target: Int)

    fun showSnackbar(text: String)

    fun setTitle(title: String, subtitle: String)

    fun updatePlayerProgress(progress: Int)

    fun setMiniPLayer(isEnabled: Boolean)

    fun setPLaying(isPLaying: Boolean)

    fun setPLayingTrackPosition(position: Int)

}
