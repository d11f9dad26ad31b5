/*
 * Each getViewState call returns a new InfoDetailsView$$State, which queues the version text for
 * views.
 */
package kg.o.music.presentation.mvp.infodetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `InfoDetailsPresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `InfoDetailsView$$State`()

}
