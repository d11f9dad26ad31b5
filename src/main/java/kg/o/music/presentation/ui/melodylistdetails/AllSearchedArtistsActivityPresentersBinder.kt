/*
 * Tells the MVP library how to fill AllSearchedArtistsActivity's presenter field.
 * getPresenterFields returns one field descriptor, which creates an ArtistListDetailsPresenter and
 * assigns it to the activity.
 */
package kg.o.music.presentation.ui.melodylistdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.melodylistdetails.ArtistListDetailsPresenter

class `AllSearchedArtistsActivity$$PresentersBinder` : PresenterBinder<AllSearchedArtistsActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<AllSearchedArtistsActivity>> {
        return mutableListOf<PresenterField<AllSearchedArtistsActivity>>().apply {
            add(presenterBinder())
        }
    }

    /**
     * Describes the field under the tag "presenter" as a LOCAL presenter of type
     * ArtistListDetailsPresenter with no presenter id.
     */
    inner class presenterBinder : PresenterField<AllSearchedArtistsActivity>(
            "presenter",
            PresenterType.LOCAL, null, ArtistListDetailsPresenter::class.java) {

        /**
         * The cast throws if the library passes null or a presenter of another type.
         */
        override fun bind(target: AllSearchedArtistsActivity, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as ArtistListDetailsPresenter
        }

        /**
         * Each time the library asks, a new presenter is built with no arguments.
         */
        override fun providePresenter(delegateTag: AllSearchedArtistsActivity): MvpPresenter<*> {
            return ArtistListDetailsPresenter()
        }
    }
}
