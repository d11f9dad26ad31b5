/*
 * Tells Moxy which presenter field MelodyInMusicLibraryMenu has and how to fill it.
 * getPresenterFields returns a one-item list, and that item's bind casts the presenter and assigns
 * it to target.presenter.
 */
package kg.o.music.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import kg.o.music.presentation.mvp.menudetails.MenuDetailsPresenter

class `MelodyInMusicLibraryMenu$$PresentersBinder`
    : PresenterBinder<MelodyInMusicLibraryMenu>() {
    override fun getPresenterFields(): MutableList<PresenterField<MelodyInMusicLibraryMenu>> {
        val field = ArrayList<PresenterField<MelodyInMusicLibraryMenu>>()
        field.add(presenterBinder())
        return field
    }

    // Declares the field named presenter as a LOCAL presenter with no tag. providePresenter builds
    // a new MenuDetailsPresenter on every call and ignores the menu passed in.
    inner class presenterBinder : PresenterField<MelodyInMusicLibraryMenu>(
            "presenter",
            PresenterType.LOCAL,
            null,
            MenuDetailsPresenter::class.java
    ) {
        override fun bind(target: MelodyInMusicLibraryMenu, presenter: MvpPresenter<*>?) {
            target.presenter = presenter as MenuDetailsPresenter
        }

        override fun providePresenter(delegated: MelodyInMusicLibraryMenu?): MvpPresenter<*> {
            return MenuDetailsPresenter()
        }
    }
}
