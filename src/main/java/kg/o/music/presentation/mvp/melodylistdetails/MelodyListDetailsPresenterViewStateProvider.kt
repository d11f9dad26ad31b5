/*
 * Gives Moxy a new `MelodyListDetailsView$$State` whenever it needs a view state for
 * MelodyListDetailsPresenter.
 */
package kg.o.music.presentation.mvp.melodylistdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MelodyListDetailsPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>? {
        return `MelodyListDetailsView$$State`()
    }
}
