/*
 * Wires the genres presenter into GenresFragment by hand for the MVP library. The single field
 * entry declares the "genres" tag and the global type. providePresenter builds a fresh
 * GenresDetailsPresenter when none is stored, and bind casts the result into the fragment's
 * presenter field.
 */
package kg.o.music.presentation.ui.genresdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.genresdetails.GenresDetailsPresenter

class `GenresFragment$$PresentersBinder` : PresenterBinder<GenresFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<GenresFragment>>
            = listOf<PresenterField<GenresFragment>>(presenterBinder()).toMutableList()


    inner class presenterBinder : PresenterField<GenresFragment>("genres", PresenterType.GLOBAL, null, GenresDetailsPresenter::class.java) {

        override fun bind(target: GenresFragment, presenter: MvpPresenter<*>?) {
            // A null or differently typed presenter makes this cast throw.
            target.presenter = presenter as GenresDetailsPresenter
        }

        override fun providePresenter(delegateView: GenresFragment): MvpPresenter<*> {
            return GenresDetailsPresenter()
        }
    }
}
