/*
 * Connects PlaylistActivity's presenter field to the Moxy MVP library. getPresenterFields reports
 * a single field named "presenter", of local type and with no tag. Its presenterBinder creates a
 * fresh PlaylistDetailsPresenter and assigns the instance it receives to the activity's field.
 */
package kg.o.music.presentation.ui.playlistdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.playlistdetails.PlaylistDetailsPresenter

class `PlaylistActivity$$PresentersBinder` : PresenterBinder<PlaylistActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<PlaylistActivity>> {
        val presenters: MutableList<PresenterField<PlaylistActivity>> = ArrayList()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<PlaylistActivity>("presenter",
            PresenterType.LOCAL, null, PlaylistDetailsPresenter::class.java) {

        override fun bind(activity: PlaylistActivity, presenter: MvpPresenter<*>) {
            with(activity) {
                // The cast throws ClassCastException if the instance passed in is not a
                // PlaylistDetailsPresenter.
                this.presenter = presenter as PlaylistDetailsPresenter
            }
        }

        override fun providePresenter(activity: PlaylistActivity): MvpPresenter<*> {
            return PlaylistDetailsPresenter()
        }
    }
}
