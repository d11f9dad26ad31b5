/*
 * Supplies the view state for MusicQueueDetailsPresenter; each getViewState call returns a new
 * MusicQueueDetailsView$$State instance.
 */
package kg.o.music.presentation.mvp.musicqueuedetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `MusicQueueDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MusicQueueDetailsView$$State`()
    }
}
