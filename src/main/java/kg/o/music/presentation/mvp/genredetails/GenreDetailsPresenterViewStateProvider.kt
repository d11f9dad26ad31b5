/*
 * Supplies the presenter's view state by creating a new GenreDetailsView$$State on every
 * getViewState call.
 */
package kg.o.music.presentation.mvp.genredetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `GenreDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `GenreDetailsView$$State`()
    }
}
