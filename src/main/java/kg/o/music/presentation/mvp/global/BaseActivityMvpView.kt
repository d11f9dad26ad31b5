package kg.o.music.presentation.mvp.global

import com.arellomobile.mvp.MvpView

/**
 * Activity view contract. It adds snackbar messages to the load, content and offline calls.
 */
@Deprecated("deprecated")
interface BaseActivityMvpView<in T> : MvpView
{
    fun showLoading()
    fun hideLoading()
    fun showContent(model: T)
    fun showNoInternet()
    fun showSnackbar(message: String)
}
