/*
 * Gives Moxy a new TutorialDetailsView$$State whenever the tutorial presenter needs a view state.
 */
package kg.o.music.presentation.mvp.tutorialdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `TutorialDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `TutorialDetailsView$$State`()
}
