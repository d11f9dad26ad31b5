/*
 * Tells Moxy how to fill AuthActivity's presenter field. It lists one field, tagged "presenter"
 * with LOCAL scope, so each activity instance gets its own presenter. The presenter is created
 * with a no-argument constructor.
 */
package kg.o.music.presentation.ui.authdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.authdetails.AuthDetailsPresenter

class `AuthActivity$$PresentersBinder` : PresenterBinder<AuthActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<AuthActivity>> {
        val fields = mutableListOf<PresenterField<AuthActivity>>()
        fields.add(presenterBinder())
        return fields
    }

    inner class presenterBinder : PresenterField<AuthActivity>(
            "presenter",
            PresenterType.LOCAL,
            null,
            AuthDetailsPresenter::class.java) {

        override fun bind(target: AuthActivity, presenter: MvpPresenter<*>) {
            // This cast throws ClassCastException if Moxy supplies a presenter of another class
            // for this field.
            target.presenter = presenter as AuthDetailsPresenter
        }

        /**
         * This is called only when Moxy has no presenter for this activity yet, and the activity
         * argument is not used.
         */
        override fun providePresenter(delegateTag: AuthActivity): MvpPresenter<*> = AuthDetailsPresenter()

    }
}
