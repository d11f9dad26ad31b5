/*
 * Gives Moxy the view state for MainDetailsPresenter, returning a new MainDetailsView$$State from
 * each getViewState call.
 */
package kg.o.music.presentation.mvp.maindetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MainDetailsPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MainDetailsView$$State`()
    }
}
