/*
 * Gives Moxy a new CompilationsDetailsView$$State on each getViewState call, so the presenter
 * talks to a recording view state.
 */
package kg.o.music.presentation.mvp.compilationsdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `CompilationsDetailsPresenter$$ViewStateProvider` : ViewStateProvider () {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `CompilationsDetailsView$$State`()
    }
}
