/*
 * Tells Moxy how to fill MusicQueueActivity's presenter field through a single PresenterField of
 * type LOCAL.
 */
package kg.o.music.presentation.ui.musicqueuedetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.musicqueuedetails.MusicQueueDetailsPresenter

class `MusicQueueActivity$$PresentersBinder` : PresenterBinder<MusicQueueActivity>() {

    override fun getPresenterFields(): List<PresenterField<MusicQueueActivity>> {
        val presenters = ArrayList<PresenterField<MusicQueueActivity>>()

        presenters.add(presenterBinder())

        return presenters
    }

    /**
     * providePresenter ignores the activity and always creates a new MusicQueueDetailsPresenter.
     * bind casts the presenter Moxy supplies and stores it in the lateinit field, which must
     * happen before the activity's onCreate uses it.
     */
    inner class presenterBinder : PresenterField<MusicQueueActivity>(
            "presenter", PresenterType.LOCAL, null, MusicQueueDetailsPresenter::class.java) {

        override fun bind(target: MusicQueueActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as MusicQueueDetailsPresenter
        }

        override fun providePresenter(delegateProvider: MusicQueueActivity): MvpPresenter<*> {
            return MusicQueueDetailsPresenter()
        }

    }

}
