package kg.o.music.presentation.mvp.melodylistdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import kg.o.music.presentation.mvp.artistsdetails.`ArtistsDetailsView$$State`

/**
 * ArtistListDetailsPresenter drives an ArtistsDetailsView, so its state is that view's state class.
 * Returns a new view state object on every call.
 */
class `ArtistListDetailsPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
        `ArtistsDetailsView$$State`()
}
