/*
 * Tells the Moxy library how to supply and attach the presenter of CompilationsFragment.
 * getPresenterFields returns one field descriptor. The library uses providePresenter to create the
 * presenter and bind to assign it to the fragment.
 */
package kg.o.music.presentation.ui.compilationsdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.compilationsdetails.CompilationsDetailsPresenter

class `CompilationsFragment$$PresentersBinder` : PresenterBinder<CompilationsFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<CompilationsFragment>> {
        val list: MutableList<PresenterField<CompilationsFragment>> = ArrayList()
        list.add(presenterBinder        ())
        return list
    }

    /**
     * The tag "compilation" and the GLOBAL type here must match the annotation on the fragment's
     * presenter field.
     */
    inner class presenterBinder : PresenterField<CompilationsFragment>(
            "compilation",
            PresenterType.GLOBAL,
            null,
            CompilationsDetailsPresenter::class.java
    ) {

        override fun bind(target: CompilationsFragment?, presenter: MvpPresenter<*>?) {
            // This fails with an exception if the target is null or the presenter is of another
            // class.
            target!!.presenter = presenter as CompilationsDetailsPresenter
        }

        override fun providePresenter(delegateTag: CompilationsFragment?): MvpPresenter<*> {
            // Each call returns a new presenter with no arguments, and reuse under the shared tag
            // is left to the library.
            return CompilationsDetailsPresenter()
        }
    }
}
