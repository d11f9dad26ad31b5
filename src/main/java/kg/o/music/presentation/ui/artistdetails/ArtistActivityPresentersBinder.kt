/*
 * Connects ArtistActivity to its presenter for the Moxy MVP library by reporting the activity's
 * single presenter field and supplying the code that creates and assigns it.
 */
package kg.o.music.presentation.ui.artistdetails

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.presentation.mvp.artistdetails.ArtistDetailsPresenter

class `ArtistActivity$$PresentersBinder` : PresenterBinder<ArtistActivity>() {
	override fun getPresenterFields(): MutableList<PresenterField<ArtistActivity>>? {
		val list = ArrayList<PresenterField<ArtistActivity>>()
		list.add(presenterBinder())
		return list
	}

	/**
	 * Describes the field named "presenter" as LOCAL, with no tag, of type ArtistDetailsPresenter.
	 */
	inner class presenterBinder : PresenterField<ArtistActivity> (
			"presenter",
			PresenterType.LOCAL,
			null,
			ArtistDetailsPresenter::class.java
	) {
		override fun bind(activity: ArtistActivity, presenter: MvpPresenter<*>) {
			activity.presenter = presenter as ArtistDetailsPresenter
		}

		override fun providePresenter(activity: ArtistActivity): MvpPresenter<*> {
			// A new presenter is made each time the library asks, with no arguments.
			return ArtistDetailsPresenter()
		}
	}
}
