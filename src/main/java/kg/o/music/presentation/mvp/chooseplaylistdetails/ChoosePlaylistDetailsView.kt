package kg.o.music.presentation.mvp.chooseplaylistdetails

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

import kg.o.music.presentation.mvp.global.BaseActivityMvpView
import kg.o.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

/**
 * Every other command uses AddToEndStrategy: it is appended to the queue and replayed in order to
 * any view that attaches later. The dialogs use OneExecutionStateStrategy: shown once, by the
 * view attached then or by the next one.
 */
interface ChoosePlaylistDetailsView : BaseActivityMvpView<PlaylistsDataUIModel> {

    @StateStrategyType(AddToEndStrategy::class)
    fun successForOnce()

    @StateStrategyType(AddToEndStrategy::class)
    fun successForMany()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAlert(text : String)

    @StateStrategyType(AddToEndStrategy::class)
    fun showLoadingSecond()

    @StateStrategyType(AddToEndStrategy::class)
    fun hideLoadingSecond()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNewPlaylistDialog()
}
