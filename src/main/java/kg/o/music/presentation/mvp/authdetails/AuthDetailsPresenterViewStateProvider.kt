/*
 * Gives AuthDetailsPresenter its view state; every getViewState call returns a new
 * AuthDetailsView$$State instance.
 */
package kg.o.music.presentation.mvp.authdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `AuthDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthDetailsView$$State`()
    }
}
