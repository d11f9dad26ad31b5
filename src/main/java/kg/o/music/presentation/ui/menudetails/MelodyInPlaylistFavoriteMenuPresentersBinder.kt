/*
 * Supplies Moxy with the presenter injection for `MelodyInPlaylistFavoriteMenu`.
 * `getPresenterFields` describes the single `presenter` property, `providePresenter` builds a
 * fresh `MenuDetailsPresenter` for it, and `bind` stores the presenter Moxy hands back into the
 * menu's field.
 */
package kg.o.music.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import kg.o.music.presentation.mvp.menudetails.MenuDetailsPresenter
import java.util.ArrayList

// Moxy finds the binder by this exact class name
class `MelodyInPlaylistFavoriteMenu$$PresentersBinder`
    : PresenterBinder<MelodyInPlaylistFavoriteMenu>() {

    // Holds exactly one entry, matching the single `@InjectPresenter` property in the menu.
    override fun getPresenterFields() = ArrayList<PresenterField<MelodyInPlaylistFavoriteMenu>>().apply {
        add(presenterBinder())
    }

    // The field name matches the menu property. LOCAL scope with a null tag ties the presenter to
    // this menu's own delegate.
    inner class presenterBinder : PresenterField<MelodyInPlaylistFavoriteMenu>("presenter",
                                                                               PresenterType.LOCAL,
                                                                               null,
                                                                               MenuDetailsPresenter::class.java) {
        /**
         * Throws `ClassCastException` if Moxy passes a presenter of any other type.
         */
        override fun bind(menu: MelodyInPlaylistFavoriteMenu, presenter: MvpPresenter<*>) {
            menu.presenter = presenter as MenuDetailsPresenter
        }

        override fun providePresenter(menu: MelodyInPlaylistFavoriteMenu): MvpPresenter<*> {
            return MenuDetailsPresenter()
        }
    }
}
