/*
 * Links MusicLibraryFragment to its presenter for the MVP library: getPresenterFields lists a
 * single LOCAL field with no tag. For it, providePresenter makes a fresh
 * MusicLibraryDetailsPresenter, and bind assigns the presenter the library hands back to the
 * fragment's lateinit field.
 */
package kg.o.music.presentation.ui.musiclibrarydetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

import kg.o.music.presentation.mvp.musiclibrarydetails.MusicLibraryDetailsPresenter

class `MusicLibraryFragment$$PresentersBinder` : PresenterBinder<MusicLibraryFragment>() {
    override fun getPresenterFields(): List<PresenterField<MusicLibraryFragment>> {
        val localPresenters = ArrayList<PresenterField<MusicLibraryFragment>>()
        localPresenters.add(presenterBinder())
        return localPresenters
    }

    inner class presenterBinder : PresenterField<MusicLibraryFragment>("presenter", PresenterType.LOCAL, null, MusicLibraryDetailsPresenter::class.java) {
        override fun bind(delegated: MusicLibraryFragment, presenter: MvpPresenter<*>) {
            // The cast throws if a presenter of another type is handed in for this field.
            delegated.presenter = presenter as MusicLibraryDetailsPresenter
        }

        override fun providePresenter(delegated: MusicLibraryFragment): MvpPresenter<*> {
            return MusicLibraryDetailsPresenter()
        }
    }
}
