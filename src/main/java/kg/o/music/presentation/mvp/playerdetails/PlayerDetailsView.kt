package kg.o.music.presentation.mvp.playerdetails

import com.arellomobile.mvp.MvpView
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * PlayerDetailsView$$State queues every method here with AddToEndStrategy, so calls made while
 * detached replay on reattach; but progress keeps only its latest call, and snackbars, the menu
 * and the auth dialog are shown once.
 */
interface PlayerDetailsView : MvpView {
    fun updateProgress(currentProgress: Long, duration: Long)
    fun setPlaying(isPlaying: Boolean)
    fun setTrackInfo(title: String, subtitle: String, pictureUrl: String)
    fun showSnackbar(text: String)
    fun setRepeated(isRepeated: Boolean)
    fun setShuffle(isShuffled: Boolean)
    fun setHasNextPrev(hasPrev: Boolean, hasNext: Boolean)
    fun setResultOk()
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showAuthDialog(target: Int)
    fun favorite(favorite: Boolean)
}
