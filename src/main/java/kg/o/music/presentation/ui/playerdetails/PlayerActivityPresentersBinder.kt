/*
 * Tells the MVP library how to create and attach PlayerActivity's presenter. getPresenterFields
 * returns a single descriptor for the property named "presenter", with LOCAL scope and no tag. Its
 * providePresenter builds a new PlayerDetailsPresenter, and its bind stores the given instance in
 * PlayerActivity.presenter.
 */
package kg.o.music.presentation.ui.playerdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import java.util.ArrayList

import kg.o.music.presentation.mvp.playerdetails.PlayerDetailsPresenter

class `PlayerActivity$$PresentersBinder` : PresenterBinder<PlayerActivity>() {
    inner class presenterBinder : PresenterField<PlayerActivity>("presenter", PresenterType.LOCAL, null, PlayerDetailsPresenter::class.java) {

        public override fun bind(delegated: PlayerActivity, presenter: MvpPresenter<*>?) {
            // The cast throws ClassCastException if an instance of another type is passed in.
            delegated.presenter = presenter as PlayerDetailsPresenter
        }

        public override fun providePresenter(delegated: PlayerActivity): MvpPresenter<*> {
            return PlayerDetailsPresenter()
        }
    }

    override fun getPresenterFields(): MutableList<PresenterField<PlayerActivity>> {
        // A new list is built on every call, so the caller can change it without affecting later
        // calls.
        val list: MutableList<PresenterField<PlayerActivity>> = ArrayList<PresenterField<PlayerActivity>>()
        list.add(presenterBinder())
        return list
    }


}
