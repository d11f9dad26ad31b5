/*
 * Each getViewState call builds a new ArtistsDetailsView$$State, the command queue between a
 * presenter and its views.
 */
package kg.o.music.presentation.mvp.artistsdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ArtistsDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `ArtistsDetailsView$$State`()
}
