package kg.o.music.presentation.mvp.global

import com.arellomobile.mvp.MvpView

/**
 * Fragment view contract with loading toggles, content of type T and an offline state.
 */
@Deprecated("deprecated")
interface BaseFragmentMvpView<in T> : MvpView
{
    fun showLoading()
    fun hideLoading()
    fun showContent(model: T)
    fun showNoInternet()
}
