/*
 * View contract for activity screens with loading, content, an offline state and snackbar
 * messages.
 */
package kg.o.music.presentation.mvp.global

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@Deprecated("deprecated")
interface BaseActivityMvpView<in T> : MvpView
{
    fun showLoading()
    fun hideLoading()
    fun showContent(model: T)
    fun showNoInternet()
    // Snackbars run once and are not replayed when a view reattaches.
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(message: String)
}
