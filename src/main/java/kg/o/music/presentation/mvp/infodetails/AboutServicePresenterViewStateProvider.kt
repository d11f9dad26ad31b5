/*
 * Each getViewState call returns a new AboutServiceView$$State, which has no commands to queue or
 * replay.
 */
package kg.o.music.presentation.mvp.infodetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `AboutServicePresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `AboutServiceView$$State`()

}
