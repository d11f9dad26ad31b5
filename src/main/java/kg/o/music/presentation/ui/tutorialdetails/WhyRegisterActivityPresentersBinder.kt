/*
 * Lets Moxy fill WhyRegisterActivity's presenter field. getPresenterFields returns a single
 * PresenterField for the "presenter" property, of type LOCAL with a null tag, that builds and
 * binds a WhyRegisterDetailsPresenter.
 */
package kg.o.music.presentation.ui.tutorialdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import kg.o.music.presentation.mvp.tutorialdetails.WhyRegisterDetailsPresenter

class `WhyRegisterActivity$$PresentersBinder` : PresenterBinder<WhyRegisterActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<WhyRegisterActivity>> {
        val presenters = ArrayList<PresenterField<WhyRegisterActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<WhyRegisterActivity>(
            "presenter", PresenterType.LOCAL, null,
            WhyRegisterDetailsPresenter::class.java
    ) {

        override fun bind(whyRegisterActivity: WhyRegisterActivity, presenter: MvpPresenter<*>) {
            // Writes the presenter Moxy hands over into the lateinit field; the cast throws if it
            // is of another type.
            whyRegisterActivity.presenter = presenter as WhyRegisterDetailsPresenter
        }

        override fun providePresenter(whyRegisterActivity: WhyRegisterActivity): MvpPresenter<*> {
            // Returns a new presenter on every call; whether one is reused is left to Moxy.
            return WhyRegisterDetailsPresenter()
        }
    }
}
