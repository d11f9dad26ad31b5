/*
 * Connects AlbumMenu's presenter field to the MVP library. getPresenterFields returns a list with
 * one field description, which the library uses to get a presenter and hand it back to the menu.
 */
package kg.o.music.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import kg.o.music.presentation.mvp.menudetails.MenuDetailsPresenter

class `AlbumMenu$$PresentersBinder` : PresenterBinder<AlbumMenu>() {
    override fun getPresenterFields(): MutableList<PresenterField<AlbumMenu>> {
        val list = ArrayList<PresenterField<AlbumMenu>>()
        list.add(presenterBinder())
        return list
    }

    /**
     * Describes the field named presenter as LOCAL with a null tag. providePresenter builds a new
     * MenuDetailsPresenter on each call, and bind casts the presenter it receives before assigning
     * it.
     */
    inner class presenterBinder : PresenterField<AlbumMenu>(
            "presenter",
            PresenterType.LOCAL,
            null,
            MenuDetailsPresenter::class.java) {
        override fun bind(menu: AlbumMenu, presenter: MvpPresenter<*>) {
            menu.presenter = presenter as MenuDetailsPresenter
        }

        override fun providePresenter(menu: AlbumMenu): MvpPresenter<*> {
            return MenuDetailsPresenter()
        }
    }
}
