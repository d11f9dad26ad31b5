/*
 * Lists the calls AuthDetailsFragmentPresenter makes on its screen: alerts, snackbars, the two
 * steps, loading and the success result.
 */
package kg.o.music.presentation.mvp.authdetails

import com.arellomobile.mvp.MvpView

interface AuthDetailsFragmentView : MvpView {

    fun showAlert(text: String)

    fun showSnackbar(text: String)

    fun showFirstStep()

    fun showSecondStep()

    fun showLoading()

    fun hideLoading()

    fun setResultOk()
}
