/*
 * Supplies the generated view state for PlayerDetailsPresenter, creating a new one on every call.
 */
package kg.o.music.presentation.mvp.playerdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `PlayerDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `PlayerDetailsView$$State`()
}
