/*
 * Tells the Moxy MVP library which presenter field MelodyMenu has and how to fill it.
 * getPresenterFields lists a single entry, and that entry builds a fresh MenuDetailsPresenter and
 * stores it in menu.presenter.
 */
package kg.o.music.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import kg.o.music.presentation.mvp.menudetails.MenuDetailsPresenter

class `MelodyMenu$$PresentersBinder` : PresenterBinder<MelodyMenu>() {

    override fun getPresenterFields(): MutableList<PresenterField<MelodyMenu>> {
        val presenterFields = ArrayList<PresenterField<MelodyMenu>>()
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    /**
     * Registered under the field name presenter as a LOCAL presenter with no tag.
     */
    inner class presenterBinder : PresenterField<MelodyMenu>("presenter", PresenterType.LOCAL, null, MenuDetailsPresenter::class.java) {
        override fun bind(menu: MelodyMenu, presenter: MvpPresenter<*>) {
            menu.presenter = presenter as MenuDetailsPresenter
        }

        override fun providePresenter(menu: MelodyMenu): MvpPresenter<*> {
            return MenuDetailsPresenter()
        }
    }
}
