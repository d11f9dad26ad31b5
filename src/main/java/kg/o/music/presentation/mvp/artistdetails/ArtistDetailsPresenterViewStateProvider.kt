/*
 * Supplies Moxy with a fresh `ArtistDetailsView$$State` as the view state for
 * ArtistDetailsPresenter.
 */
package kg.o.music.presentation.mvp.artistdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ArtistDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ArtistDetailsView$$State`()
    }

}
