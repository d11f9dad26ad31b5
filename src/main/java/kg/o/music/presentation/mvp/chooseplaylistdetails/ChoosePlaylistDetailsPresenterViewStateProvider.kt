/*
 * Hands Moxy the view-state class for ChoosePlaylistDetailsPresenter, building a fresh
 * ChoosePlaylistDetailsView$$State on each getViewState call.
 */
package kg.o.music.presentation.mvp.chooseplaylistdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `ChoosePlaylistDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ChoosePlaylistDetailsView$$State`()
    }
}
