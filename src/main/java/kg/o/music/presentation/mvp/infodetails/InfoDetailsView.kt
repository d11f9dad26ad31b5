/*
 * A contract with a single call that shows the version-and-date text the presenter formats.
 */
package kg.o.music.presentation.mvp.infodetails

import com.arellomobile.mvp.MvpView

interface InfoDetailsView: MvpView {

    fun showVersionAndDate(info: String)

}
