/*
 * Binds MainFragment's single MainDetailsPresenter field for Moxy: getPresenterFields returns one
 * PresenterField, whose providePresenter creates a new presenter and whose bind casts it and
 * stores it in MainFragment.presenter. The tag and GLOBAL type repeat those on the
 * @InjectPresenter annotation.
 */
package kg.o.music.presentation.ui.maindetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.maindetails.MainDetailsPresenter

class MainFragmentPresentersBinder : PresenterBinder<MainFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<MainFragment>> {
        val presenterBinders = ArrayList<PresenterField<MainFragment>>()
        presenterBinders.add(presenterBinder())
        return presenterBinders
    }

    inner class presenterBinder : PresenterField<MainFragment> (
            " main",
            PresenterType.GLOBAL,
            null,
            MainDetailsPresenter::class.java
    ) {
        /**
         * The cast throws ClassCastException if any other presenter type is passed in.
         */
        override fun bind(target: MainFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MainDetailsPresenter
        }

        override fun providePresenter(fragment: MainFragment): MvpPresenter<*> {
            return MainDetailsPresenter()
        }
    }
}
