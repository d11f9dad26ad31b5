/*
 * The two results the presenter pushes: the favorite status and the queue status.
 */
package kg.o.music.presentation.mvp.menudetails

import com.arellomobile.mvp.MvpView

interface MenuDetailsView : MvpView {
    fun favorite(favorite: Boolean)
    fun inQueue(isQueued: Boolean)
}
