/*
 * Supplies a fresh SearchDetailsView$$State instance as the view state that holds commands for the
 * presenter's view.
 */
package kg.o.music.presentation.mvp.searchdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `SearchDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `SearchDetailsView$$State`()

}
