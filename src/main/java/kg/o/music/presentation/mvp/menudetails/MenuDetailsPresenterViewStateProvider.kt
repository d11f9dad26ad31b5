/*
 * Hands out a new MenuDetailsView$$State each time it is asked, and that object serves as the
 * presenter's viewState.
 */
package kg.o.music.presentation.mvp.menudetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MenuDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MenuDetailsView$$State`()
    }
}
