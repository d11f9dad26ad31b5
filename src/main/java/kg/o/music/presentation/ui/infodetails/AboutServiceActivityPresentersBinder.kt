/*
 * Lets Moxy attach a presenter to AboutServiceActivity: getPresenterFields returns one field,
 * whose providePresenter builds the presenter and whose bind writes it into the activity's
 * presenter property, so that property can be used only after bind has run.
 */
package kg.o.music.presentation.ui.infodetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import kg.o.music.presentation.mvp.infodetails.AboutServicePresenter

/**
 * The name follows Moxy's Activity$$PresentersBinder form, so it must stay in step with
 * AboutServiceActivity's class name.
 */
class `AboutServiceActivity$$PresentersBinder` : PresenterBinder<AboutServiceActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<AboutServiceActivity>> {
        val presenters = ArrayList<PresenterField<AboutServiceActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * The field is tagged "presenter", is LOCAL and has a null id; the class named here must match
     * what providePresenter creates and what bind casts to.
     */
    inner class presenterBinder : PresenterField<AboutServiceActivity>(
            "presenter", PresenterType.LOCAL, null,
            AboutServicePresenter::class.java
    ) {

        override fun bind(aboutServiceActivity: AboutServiceActivity, presenter: MvpPresenter<*>) {
            aboutServiceActivity.presenter = presenter as AboutServicePresenter
        }

        /**
         * Reads nothing from the activity, so every presenter made here starts with no data of its
         * own.
         */
        override fun providePresenter(aboutServiceActivity: AboutServiceActivity): MvpPresenter<*> {
            return AboutServicePresenter()
        }
    }
}
