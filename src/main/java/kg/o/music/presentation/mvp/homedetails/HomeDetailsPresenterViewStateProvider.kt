/*
 * Gives the MVP library a new `HomeDetailsView$$State` each time a view state for
 * HomeDetailsPresenter is requested.
 */
package kg.o.music.presentation.mvp.homedetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `HomeDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `HomeDetailsView$$State`()
    }
}
