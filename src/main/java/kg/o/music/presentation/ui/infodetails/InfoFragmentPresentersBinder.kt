/*
 * Tells the MVP library which InfoFragment field holds a presenter and how to create and assign
 * it. getPresenterFields returns a one-item list. providePresenter builds a new
 * InfoDetailsPresenter, and bind stores a presenter into the fragment's presenter field.
 */
package kg.o.music.presentation.ui.infodetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.infodetails.InfoDetailsPresenter

class `InfoFragment$$PresentersBinder`: PresenterBinder<InfoFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<InfoFragment>> {
        val presenters = ArrayList<PresenterField<InfoFragment>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * The slot is keyed by the name "presenter" and the InfoDetailsPresenter class. LOCAL scope
     * and a null tag tie it to this fragment.
     */
    inner class presenterBinder: PresenterField<InfoFragment>("presenter", PresenterType.LOCAL, null, InfoDetailsPresenter::class.java) {

        override fun bind(target: InfoFragment, presenter: MvpPresenter<*>) {
            // The cast is unchecked, so a presenter of another type throws ClassCastException
            // here.
            target.presenter = presenter as InfoDetailsPresenter
        }

        override fun providePresenter(delegateTag: InfoFragment): MvpPresenter<*> {
            return InfoDetailsPresenter()
        }
    }
}
