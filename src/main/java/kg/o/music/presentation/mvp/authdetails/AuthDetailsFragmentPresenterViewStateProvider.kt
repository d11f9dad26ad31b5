/*
 * Gives the fragment presenter its view state; each getViewState call returns a new
 * AuthDetailsFragmentView$$State that records and replays commands.
 */
package kg.o.music.presentation.mvp.authdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `AuthDetailsFragmentPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthDetailsFragmentView$$State`()
    }
}
