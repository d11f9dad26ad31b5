/*
 * Tells the Moxy library how to fill AuthFragment's presenter. It describes one LOCAL field named
 * "presenter", with no tag and type AuthDetailsFragmentPresenter. A new instance is created when
 * the library asks for one, and it is then assigned to the fragment.
 */
package kg.o.music.presentation.ui.authdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.authdetails.AuthDetailsFragmentPresenter

//Generated presenter binders for fragment
class `AuthFragment$$PresentersBinder` : PresenterBinder<AuthFragment>() {

    override fun getPresenterFields(): MutableList<PresenterField<AuthFragment>> {
        return ArrayList<PresenterField<AuthFragment>>().apply {
            add(presenterBinder())
        }
    }

    inner class presenterBinder : PresenterField<AuthFragment>(
            "presenter",
            PresenterType.LOCAL,
            null,
            AuthDetailsFragmentPresenter::class.java
    ) {
        /**
         * The cast relies on the instance passed in being the type that providePresenter creates
         * for this field.
         */
        override fun bind(target: AuthFragment, presenter: MvpPresenter<*>) {
            target.presenter = presenter as AuthDetailsFragmentPresenter
        }

        override fun providePresenter(delegateTarget: AuthFragment): MvpPresenter<*> =
                AuthDetailsFragmentPresenter()
    }
}
