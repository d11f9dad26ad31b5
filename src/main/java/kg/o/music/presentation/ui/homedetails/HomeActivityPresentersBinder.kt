/*
 * Gives the MVP library HomeActivity's single presenter field; getPresenterFields returns one
 * binder that builds a HomeDetailsPresenter and assigns it to the activity.
 */
package kg.o.music.presentation.ui.homedetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.homedetails.HomeDetailsPresenter

class `HomeActivity$$PresentersBinder` : PresenterBinder<HomeActivity>() {

    inner class presenterBinder : PresenterField<HomeActivity>("presenter", PresenterType.LOCAL, null, HomeDetailsPresenter::class.java) {
        override fun bind(view: HomeActivity?, presenter: MvpPresenter<*>?) {
            // Assigns the property directly and casts, so a presenter of another type would throw
            // ClassCastException.
            view!!.presenter = presenter as HomeDetailsPresenter
        }

        override fun providePresenter(delegateView: HomeActivity?): MvpPresenter<*> {
            // A new presenter is created whenever the library asks this field to provide one.
            return HomeDetailsPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<HomeActivity>> {
        val fields: MutableList<PresenterField<HomeActivity>> = ArrayList()
        fields.add(presenterBinder())
        return fields

    }

}
