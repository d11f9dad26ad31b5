/*
 * Connects CompilationActivity to its presenter for the MVP library. getPresenterFields returns a
 * single PresenterField describing the "presenter" property. Its providePresenter creates a new
 * CompilationDetailsPresenter, and its bind casts the supplied presenter and stores it into the
 * activity.
 */
package kg.o.music.presentation.ui.compilationdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.compilationdetails.CompilationDetailsPresenter

class `CompilationActivity$$PresentersBinder` : PresenterBinder<CompilationActivity>() {

    /**
     * Declares the field with PresenterType.LOCAL and a null tag, and names
     * CompilationDetailsPresenter as the presenter class.
     */
    inner class presenterBinder :
            PresenterField<CompilationActivity>("presenter", PresenterType.LOCAL, null, CompilationDetailsPresenter::class.java) {
        override fun bind(target: CompilationActivity, presenter: MvpPresenter<*>) {
            // The cast throws ClassCastException if the presenter is of any other type.
            target.presenter = presenter as CompilationDetailsPresenter
        }

        override fun providePresenter(delegateTag: CompilationActivity): MvpPresenter<*> = CompilationDetailsPresenter()
    }

    override fun getPresenterFields(): List<PresenterField<CompilationActivity>> {
        val presenterFields = ArrayList<PresenterField<CompilationActivity>>()
        // Builds a new one-element list on each call.
        presenterFields.add(presenterBinder())
        return presenterFields
    }
}
