package kg.o.music.presentation.mvp.homedetails

import com.arellomobile.mvp.MvpView

import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Screen contract. Each call reaches views through HomeDetailsView$$State, which queues it for
 * replay; a snackbar, menu or auth dialog only until one view has had it, progress only as its
 * latest value.
 */
interface HomeDetailsView : MvpView {

    fun userAuthorized(msisdn: String)

    fun userUnauthorized()

    fun showSnackbar(text: String)

    fun setTitle(title: String, subtitle: String)

    fun updatePlayerProgress(progress: Int)

    fun setMiniPLayer(isEnabled: Boolean)

    fun setPLaying(isPLaying: Boolean)

    fun showMelodyMenu(id: Long, melody: MelodyModel)

    fun showAuthDialog(target: Int)

}
