/*
 * Binds GenreActivity's single presenter field for Moxy: getPresenterFields returns one
 * LOCAL-scoped PresenterField, which creates a GenreDetailsPresenter and assigns it to the
 * activity's presenter property.
 */
package kg.o.music.presentation.ui.genredetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

import kg.o.music.presentation.mvp.genredetails.GenreDetailsPresenter

class `GenreActivity$$PresentersBinder` : PresenterBinder<GenreActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<GenreActivity>> {
        return ArrayList<PresenterField<GenreActivity>>().apply { add(presenterBinder()) }
    }

    inner class presenterBinder : PresenterField<GenreActivity>("presenter", PresenterType.LOCAL, null, GenreDetailsPresenter::class.java) {

        override fun bind(activity: GenreActivity, presenter: MvpPresenter<*>) {
            // The cast relies on the framework handing back the instance produced by
            // providePresenter.
            activity.presenter = presenter as GenreDetailsPresenter
        }

        override fun providePresenter(activity: GenreActivity): MvpPresenter<*> = GenreDetailsPresenter()
    }
}
