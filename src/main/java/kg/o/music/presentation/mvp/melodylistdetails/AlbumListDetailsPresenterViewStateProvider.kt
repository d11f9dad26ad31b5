/*
 * Supplies the view state for AlbumListDetailsPresenter; each getViewState call returns a new
 * AlbumSearchedDetailsView$$State.
 */
package kg.o.music.presentation.mvp.melodylistdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `AlbumListDetailsPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> =
        `AlbumSearchedDetailsView$$State`()
}
