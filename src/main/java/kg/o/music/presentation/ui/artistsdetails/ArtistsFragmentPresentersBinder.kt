/*
 * Tells Moxy how to fill ArtistsFragment's presenter field. It lists one field, which is bound
 * under tag "artist" with GLOBAL scope. When Moxy has no presenter for that tag yet, it builds one
 * with a no-argument constructor.
 */
package kg.o.music.presentation.ui.artistsdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.artistsdetails.ArtistsDetailsPresenter

class `ArtistsFragment$$PresentersBinder` : PresenterBinder<ArtistsFragment>() {
    override fun getPresenterFields(): MutableList<PresenterField<ArtistsFragment>> {
        val fields = mutableListOf<PresenterField<ArtistsFragment>>()
        fields.add(presenterBinder())
        return fields
    }

    inner class presenterBinder : PresenterField<ArtistsFragment>(
            "artist",
            PresenterType.GLOBAL,
            null,
            ArtistsDetailsPresenter::class.java) {

        override fun bind(target: ArtistsFragment, presenter: MvpPresenter<*>) {
            // This cast throws ClassCastException if Moxy holds a presenter of another class under
            // tag "artist".
            target.presenter = presenter as ArtistsDetailsPresenter
        }

        /**
         * This is called only when no presenter exists under the tag yet. The fragment argument is
         * ignored.
         */
        override fun providePresenter(delegateTag: ArtistsFragment): MvpPresenter<*> = ArtistsDetailsPresenter()

    }
}
