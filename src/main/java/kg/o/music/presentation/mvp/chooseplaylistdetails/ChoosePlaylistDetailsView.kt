package kg.o.music.presentation.mvp.chooseplaylistdetails

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

import kg.o.music.presentation.mvp.global.BaseActivityMvpView
import kg.o.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

/**
 * Every command uses AddToEndStrategy: it is appended to the queue and replayed in order to any
 * view that attaches later.
 */
interface ChoosePlaylistDetailsView : BaseActivityMvpView<PlaylistsDataUIModel> {

    @StateStrategyType(AddToEndStrategy::class)
    fun successForOnce()

    @StateStrategyType(AddToEndStrategy::class)
    fun successForMany()

    @StateStrategyType(AddToEndStrategy::class)
    fun showAlert(text : String)

    @StateStrategyType(AddToEndStrategy::class)
    fun showLoadingSecond()

    @StateStrategyType(AddToEndStrategy::class)
    fun hideLoadingSecond()

    @StateStrategyType(AddToEndStrategy::class)
    fun showNewPlaylistDialog()
}
