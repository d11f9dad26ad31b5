/*
 * Tells the MVP library how to fill AbsListActivity's presenter field. getPresenterFields returns
 * a single field descriptor; its providePresenter creates the presenter, and bind stores the
 * presenter in the activity.
 */
package kg.o.music.presentation.ui.melodylistdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.melodylistdetails.MelodyListDetailsPresenter

class `AbsListActivity$$PresentersBinder` : PresenterBinder<AbsListActivity>() {

    override fun getPresenterFields(): List<PresenterField<AbsListActivity>> {
        val presenterFields: MutableList<PresenterField<AbsListActivity>> = ArrayList()
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<AbsListActivity>("presenter",
            PresenterType.LOCAL,
            null,
            MelodyListDetailsPresenter::class.java) {

        override fun bind(activity: AbsListActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the library passes any other presenter type.
            activity.presenter = presenter as MelodyListDetailsPresenter
        }

        override fun providePresenter(activity: AbsListActivity): MvpPresenter<*> {
            // Creates a new presenter with no arguments on each call.
            return MelodyListDetailsPresenter()
        }

    }
}
