/*
 * Gives Moxy a new `AlbumDetailsView$$State` to use as AlbumDetailsPresenter's view state.
 */
package kg.o.music.presentation.mvp.albumdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `AlbumDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `AlbumDetailsView$$State`()
}
