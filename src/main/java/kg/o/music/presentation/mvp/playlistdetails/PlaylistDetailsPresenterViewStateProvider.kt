package kg.o.music.presentation.mvp.playlistdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `PlaylistDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * A fresh state on each call, so presenters never share a command queue.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `PlaylistDetailsView$$State`()
}
