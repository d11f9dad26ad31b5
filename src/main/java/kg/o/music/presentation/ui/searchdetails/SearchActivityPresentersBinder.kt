/*
 * Tells Moxy how to create and assign SearchActivity's presenter. There is one field, tagged
 * "presenter" and of LOCAL type, which is filled with a new SearchDetailsPresenter and stored by
 * bind.
 */
package kg.o.music.presentation.ui.searchdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

import kg.o.music.presentation.mvp.searchdetails.SearchDetailsPresenter

class `SearchActivity$$PresentersBinder` : PresenterBinder<SearchActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<SearchActivity>> {
        val presenters = ArrayList<PresenterField<SearchActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * bind force-unwraps and casts, so it expects a non-null SearchActivity and a
     * SearchDetailsPresenter.
     */
    inner class presenterBinder : PresenterField<SearchActivity>("presenter", PresenterType.LOCAL, null, SearchDetailsPresenter::class.java) {
        override fun bind(delegated: SearchActivity?, presenter: MvpPresenter<*>?) {
            delegated!!.presenter = presenter as SearchDetailsPresenter
        }

        /**
         * Moxy calls this when it needs a presenter for the field, and each call makes a fresh
         * instance.
         */
        override fun providePresenter(delegated: SearchActivity?): MvpPresenter<*> {
            return SearchDetailsPresenter()
        }
    }

}
