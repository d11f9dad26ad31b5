/*
 * Supplies the view state that records and replays commands for GenresDetailsView, for use by
 * GenresDetailsPresenter.
 */
package kg.o.music.presentation.mvp.genresdetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

class `GenresDetailsPresenter$$ViewStateProvider` : ViewStateProvider()
{
    override fun getViewState(): MvpViewState<out MvpView>
    {
        return `GenresDetailsView$$State`()
    }
}
