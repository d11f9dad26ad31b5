/*
 * Tells Moxy how to fill the activity's presenter field. getPresenterFields returns a single
 * PresenterField, which creates a TutorialDetailsPresenter on request and stores the presenter it
 * is handed in the lateinit field.
 */
package kg.o.music.presentation.ui.tutorialdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import kg.o.music.presentation.mvp.tutorialdetails.TutorialDetailsPresenter

class `SplashScreenActivity$$PresentersBinder` : PresenterBinder<SplashScreenActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<SplashScreenActivity>> {
        val presenters = ArrayList<PresenterField<SplashScreenActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * Declared LOCAL with a null tag, so this presenter is scoped to this view alone.
     */
    inner class presenterBinder : PresenterField<SplashScreenActivity>("presenter", PresenterType.LOCAL, null, TutorialDetailsPresenter::class.java) {

        override fun bind(splashScreenActivity: SplashScreenActivity, presenter: MvpPresenter<*>) {
            // The cast throws if a presenter of another type is passed in.
            splashScreenActivity.presenter = presenter as TutorialDetailsPresenter
        }

        override fun providePresenter(splashScreenActivity: SplashScreenActivity): MvpPresenter<*> {
            return TutorialDetailsPresenter()
        }

    }
}
