/*
 * Tells Moxy how to fill the presenter field of MelodyInPlaylistMenu. getPresenterFields returns a
 * single entry. Its providePresenter builds a new MenuDetailsPresenter, and bind casts the
 * presenter and assigns it to menu.presenter.
 */
package kg.o.music.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.menudetails.MenuDetailsPresenter

class `MelodyInPlaylistMenu$$PresentersBinder` : PresenterBinder<MelodyInPlaylistMenu>() {
    override fun getPresenterFields(): List<PresenterField<MelodyInPlaylistMenu>> {
        val fields = ArrayList<PresenterField<MelodyInPlaylistMenu>>()

        fields.add(presenterBinder())

        return fields
    }

    /**
     * The name "presenter" must match the field in MelodyInPlaylistMenu. LOCAL ties the presenter
     * to this menu rather than sharing it.
     */
    inner class presenterBinder : PresenterField<MelodyInPlaylistMenu>("presenter", PresenterType.LOCAL, null, MenuDetailsPresenter::class.java) {
        override fun bind(menu: MelodyInPlaylistMenu, presenter: MvpPresenter<*>) {
            // The cast throws if Moxy hands over any other presenter type.
            menu.presenter = presenter as MenuDetailsPresenter
        }

        override fun providePresenter(menu: MelodyInPlaylistMenu): MvpPresenter<*> {
            return MenuDetailsPresenter()
        }
    }
}
