/*
 * Tells the MVP library how to fill AllSearchedAlbumsActivity's presenter field.
 * getPresenterFields returns one field descriptor, which creates an AlbumListDetailsPresenter and
 * assigns it to the activity.
 */
package kg.o.music.presentation.ui.melodylistdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.melodylistdetails.AlbumListDetailsPresenter

class `AllSearchedAlbumsActivity$$PresentersBinder` : PresenterBinder<AllSearchedAlbumsActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<AllSearchedAlbumsActivity>> {
        return mutableListOf<PresenterField<AllSearchedAlbumsActivity>>().apply {
            add(presenterBinder())
        }
    }

    /**
     * Describes the field under the tag "presenter" as a LOCAL presenter of type
     * AlbumListDetailsPresenter with no presenter id.
     */
    inner class presenterBinder : PresenterField<AllSearchedAlbumsActivity>(
            "presenter",
            PresenterType.LOCAL, null, AlbumListDetailsPresenter::class.java) {

        /**
         * The cast throws if the library passes null or a presenter of another type.
         */
        override fun bind(target: AllSearchedAlbumsActivity, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as AlbumListDetailsPresenter
        }

        /**
         * Each time the library asks, a new presenter is built with no arguments.
         */
        override fun providePresenter(delegateTag: AllSearchedAlbumsActivity): MvpPresenter<*> {
            return AlbumListDetailsPresenter()
        }
    }
}
