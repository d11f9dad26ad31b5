/*
 * Lets Moxy attach a presenter to AboutFuntoneActivity: getPresenterFields returns one field,
 * whose providePresenter builds the presenter and whose bind writes it into the activity's
 * presenter property, so that property can be used only after bind has run.
 */
package kg.o.music.presentation.ui.infodetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import kg.o.music.presentation.mvp.infodetails.AboutFuntonePresenter

/**
 * The name follows Moxy's Activity$$PresentersBinder form, so it must stay in step with
 * AboutFuntoneActivity's class name.
 */
class `AboutFuntoneActivity$$PresentersBinder` : PresenterBinder<AboutFuntoneActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<AboutFuntoneActivity>> {
        val presenters = ArrayList<PresenterField<AboutFuntoneActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * The field is tagged "presenter", is LOCAL and has a null id; the class named here must match
     * what providePresenter creates and what bind casts to.
     */
    inner class presenterBinder : PresenterField<AboutFuntoneActivity>(
            "presenter", PresenterType.LOCAL, null,
            AboutFuntonePresenter::class.java
    ) {

        override fun bind(aboutFuntoneActivity: AboutFuntoneActivity, presenter: MvpPresenter<*>) {
            aboutFuntoneActivity.presenter = presenter as AboutFuntonePresenter
        }

        /**
         * Reads nothing from the activity, so every presenter made here starts with no data of its
         * own.
         */
        override fun providePresenter(aboutFuntoneActivity: AboutFuntoneActivity): MvpPresenter<*> {
            return AboutFuntonePresenter()
        }
    }
}
