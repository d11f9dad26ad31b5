package kg.o.music.presentation.mvp.musicqueuedetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Every call is kept and replayed in order to views attached later, so repeated calls pile up
 * instead of replacing. Dialogs, menus and snackbars are shown once, by the view attached then or
 * by the next one.
 */
@StateStrategyType(AddToEndStrategy::class)
interface MusicQueueDetailsView: MvpView{

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAuthDialog(target: Int)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSnackbar(text: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMusicQueueMenu()

    fun setPlaying(isPlaying: Boolean)
    fun setTitle(title: String)
    fun setSubtitle(count: Int)
    fun setPLayingTrackPosition(position: Int)

    fun queueCleared()
}
