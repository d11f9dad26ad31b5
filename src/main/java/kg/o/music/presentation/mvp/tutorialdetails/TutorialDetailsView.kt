/*
 * Declares the one call the tutorial presenter makes to its screen.
 */
package kg.o.music.presentation.mvp.tutorialdetails

import com.arellomobile.mvp.MvpView

interface TutorialDetailsView : MvpView {

    fun lazyInitUi()
}
