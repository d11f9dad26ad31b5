/*
 * Tells Moxy how to fill the presenter field of AlbumInMusicLibraryMenu. It lists one field
 * descriptor, which makes a MenuDetailsPresenter when none is stored and assigns it into the menu.
 */
package kg.o.music.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.menudetails.MenuDetailsPresenter

class `AlbumInMusicLibraryMenu$$PresentersBinder`: PresenterBinder<AlbumInMusicLibraryMenu>() {

    override fun getPresenterFields(): MutableList<PresenterField<AlbumInMusicLibraryMenu>> {
        val list = ArrayList<PresenterField<AlbumInMusicLibraryMenu>>()
        list.add(presenterBinder())
        return list
    }


    /**
     * The tag "presenter", the LOCAL type and a null presenter id tie the instance to this menu's
     * own delegate instead of a global store.
     */
    inner class presenterBinder: PresenterField<AlbumInMusicLibraryMenu>("presenter",
        PresenterType.LOCAL, null, MenuDetailsPresenter::class.java) {

        override fun bind(menu: AlbumInMusicLibraryMenu, presenter: MvpPresenter<*>?) {
            menu.presenter = presenter as MenuDetailsPresenter
        }


        override fun providePresenter(menu: AlbumInMusicLibraryMenu): MvpPresenter<*> = MenuDetailsPresenter()
    }

}
