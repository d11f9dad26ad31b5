/*
 * Supplies a new CompilationDetailsView$$State as the view state each time getViewState is called.
 */
package kg.o.music.presentation.mvp.compilationdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `CompilationDetailsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CompilationDetailsView$$State`()
    }
}
