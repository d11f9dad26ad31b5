/*
 * Decides at start whether the tutorial screen builds its UI or hands over to the home screen. The
 * choice follows the first-start flag read from the interactor.
 */
package kg.o.music.presentation.mvp.tutorialdetails

import com.arellomobile.mvp.InjectViewState

import io.reactivex.android.schedulers.AndroidSchedulers

import kg.o.music.domain.tutorialdetails.TutorialDetailsInteractor
import kg.o.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class TutorialDetailsPresenter : AbsPresenter<TutorialDetailsView>() {

    private val tutorialDetailsInteractor = TutorialDetailsInteractor()

    fun checkFirstStart() {
        tutorialDetailsInteractor
                .isFirstStart()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isFirstStart ->
                    if (isFirstStart) viewState.lazyInitUi()
                    else startHome()
                }
    }

    fun startHome() {
        // "HOME" is the screen key the router navigates to.
        router.navigateTo("HOME")
    }
}
