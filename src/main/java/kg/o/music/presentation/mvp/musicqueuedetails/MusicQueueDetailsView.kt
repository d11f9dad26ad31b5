package kg.o.music.presentation.mvp.musicqueuedetails

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Every call is kept and replayed in order to views attached later, so repeated calls pile up
 * instead of replacing.
 */
@StateStrategyType(AddToEndStrategy::class)
interface MusicQueueDetailsView: MvpView{

    fun showAuthDialog(target: Int)
    fun showSnackbar(text: String)

    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showMusicQueueMenu()

    fun setPlaying(isPlaying: Boolean)
    fun setTitle(title: String)
    fun setSubtitle(count: Int)
    fun setPLayingTrackPosition(position: Int)

    fun queueCleared()
}
