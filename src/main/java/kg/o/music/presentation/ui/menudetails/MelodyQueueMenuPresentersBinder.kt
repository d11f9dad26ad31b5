/*
 * Tells the MVP library which presenter field MelodyQueueMenu has and how to fill it. It declares
 * one LOCAL field named presenter, which is created as a new MenuDetailsPresenter and assigned
 * into the menu by a cast.
 */
package kg.o.music.presentation.ui.menudetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType
import kg.o.music.presentation.mvp.menudetails.MenuDetailsPresenter

class `MelodyQueueMenu$$PresentersBinder` : PresenterBinder<MelodyQueueMenu>() {

    override fun getPresenterFields(): MutableList<PresenterField<MelodyQueueMenu>> {
        val presenterFields = ArrayList<PresenterField<MelodyQueueMenu>>()
        presenterFields.add(presenterBinder())
        return presenterFields
    }

    inner class presenterBinder : PresenterField<MelodyQueueMenu>("presenter", PresenterType.LOCAL, null, MenuDetailsPresenter::class.java) {

        override fun bind(menu: MelodyQueueMenu, presenter: MvpPresenter<*>?) {
            // The cast throws ClassCastException if any other presenter type is passed in.
            menu.presenter = presenter as MenuDetailsPresenter
        }

        override fun providePresenter(menu: MelodyQueueMenu?): MvpPresenter<*> {
            return MenuDetailsPresenter()
        }
    }
}
