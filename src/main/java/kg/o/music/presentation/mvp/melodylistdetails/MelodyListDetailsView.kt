/*
 * Declares the screen operations a presenter drives through MvpView: a first-page loading and
 * content cycle, a separate load-more cycle, error and auth prompts, melody menus, a title, and
 * mini player state.
 */
package kg.o.music.presentation.mvp.melodylistdetails

import com.arellomobile.mvp.MvpView
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

/**
 * Presenter-facing contract; every method here is mirrored by a recorded command in the
 * state class.
 */
interface MelodyListDetailsView: MvpView {


    fun showLoading()
    fun hideLoading()
    fun showNoInternet()
    fun showContent(model: MelodyListDataUIModel)

    fun showLoadingMore()
    fun hideLoadingMore()
    fun showContentMore(model: MelodyListDataUIModel)

    fun finishLoadingMore()
    fun showErrorDialog()

    fun showMelodyMenu(id: Long, melody: MelodyModel)
    /**
     * This overload of showMelodyMenu also passes an Int position, so an implementing view must
     * provide both variants.
     */
    fun showMelodyMenu(id: Long, melody: MelodyModel, position: Int)

    fun showAuthDialog(target: Int)
    fun showSnackbar(text: String)

    fun setTitle(title: String, subtitle: String)

    /**
     * Each player setter takes a single value, so a caller updates progress, the playing flag,
     * track position and shuffle independently.
     */
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLaying(isPLaying: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
}
