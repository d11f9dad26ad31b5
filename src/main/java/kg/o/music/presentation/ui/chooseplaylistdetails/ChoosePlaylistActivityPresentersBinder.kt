/*
 * Describes to the Moxy library the single presenter field of ChoosePlaylistActivity. It is a
 * LOCAL field named "presenter", with no tag and type ChoosePlaylistDetailsPresenter.
 * providePresenter creates a fresh instance when the library needs one.
 */
package kg.o.music.presentation.ui.chooseplaylistdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.chooseplaylistdetails.ChoosePlaylistDetailsPresenter

//Generated presenter binders for Activity
class `ChoosePlaylistActivity$$PresentersBinder` : PresenterBinder<ChoosePlaylistActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<ChoosePlaylistActivity>> {
        return ArrayList<PresenterField<ChoosePlaylistActivity>>().apply {
            add(presenterBinder())
        }
    }

    inner class presenterBinder : PresenterField<ChoosePlaylistActivity>(
            "presenter",
            PresenterType.LOCAL,
            null,
            ChoosePlaylistDetailsPresenter::class.java
    ) {
        /**
         * Writes the presenter into the activity's lateinit field. The activity's use of presenter
         * depends on this assignment having happened.
         */
        override fun bind(target: ChoosePlaylistActivity, presenter: MvpPresenter<*>) {
            target.presenter = presenter as ChoosePlaylistDetailsPresenter
        }

        override fun providePresenter(delegateTarget: ChoosePlaylistActivity): MvpPresenter<*> =
                ChoosePlaylistDetailsPresenter()
    }
}
