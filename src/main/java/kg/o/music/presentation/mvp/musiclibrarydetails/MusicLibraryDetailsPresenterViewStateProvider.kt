/*
 * Supplies the MVP library with a new MusicLibraryDetailsView state object each time getViewState
 * is called.
 */
package kg.o.music.presentation.mvp.musiclibrarydetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `MusicLibraryDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `MusicLibraryDetailsView$$State`()
    }

}
