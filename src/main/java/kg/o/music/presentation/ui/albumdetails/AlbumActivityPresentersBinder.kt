/*
 * Tells Moxy how to create and assign AlbumActivity's single presenter: getPresenterFields returns
 * one field description for the "presenter" property, and Moxy uses providePresenter to build the
 * instance and bind to store it in the activity.
 */
package kg.o.music.presentation.ui.albumdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.albumdetails.AlbumDetailsPresenter

// Moxy looks this binder up by its generated class name
class `AlbumActivity$$PresentersBinder` : PresenterBinder<AlbumActivity>() {
    override fun getPresenterFields(): List<PresenterField<AlbumActivity>> {
        val presenters = ArrayList<PresenterField<AlbumActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    /**
     * Describes a LOCAL presenter with no tag; providePresenter constructs a fresh
     * AlbumDetailsPresenter with no arguments.
     */
    inner class presenterBinder :
            PresenterField<AlbumActivity>("presenter", PresenterType.LOCAL, null, AlbumDetailsPresenter::class.java) {
        override fun bind(target: AlbumActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as AlbumDetailsPresenter
        }

        override fun providePresenter(delegateTarget: AlbumActivity): MvpPresenter<*> {
            return AlbumDetailsPresenter()
        }
    }

}
