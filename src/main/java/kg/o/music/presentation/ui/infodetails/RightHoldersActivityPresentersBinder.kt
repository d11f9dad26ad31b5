/*
 * Gives Moxy the single presenter field of RightHoldersActivity. Moxy reads the field list from
 * getPresenterFields, asks providePresenter for a presenter when it needs one, and then passes
 * that presenter to bind, which stores it in the activity's presenter property.
 */
package kg.o.music.presentation.ui.infodetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import kg.o.music.presentation.mvp.infodetails.RightHoldersPresenter

/**
 * The name follows Moxy's Activity$$PresentersBinder form, so it must stay in step with
 * RightHoldersActivity's class name.
 */
class `RightHoldersActivity$$PresentersBinder` : PresenterBinder<RightHoldersActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<RightHoldersActivity>> {
        val presenters = ArrayList<PresenterField<RightHoldersActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * Declares the field named "presenter" as a LOCAL presenter with a null tag, whose class is
     * RightHoldersPresenter.
     */
    inner class presenterBinder : PresenterField<RightHoldersActivity>(
            "presenter", PresenterType.LOCAL, null,
            RightHoldersPresenter::class.java
    ) {

        override fun bind(rightHoldersActivity: RightHoldersActivity, presenter: MvpPresenter<*>) {
            // The cast holds because this field's presenters come from providePresenter, which
            // makes only RightHoldersPresenter.
            rightHoldersActivity.presenter = presenter as RightHoldersPresenter
        }

        override fun providePresenter(rightHoldersActivity: RightHoldersActivity): MvpPresenter<*> {
            // A new, empty presenter on each call; the activity is not read.
            return RightHoldersPresenter()
        }
    }
}
