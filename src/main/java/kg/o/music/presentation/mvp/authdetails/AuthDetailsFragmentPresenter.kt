/*
 * Runs a two-step sign-in by phone number and code. getPassword or alreadyHavePassword moves the
 * screen from the first step to the second, and login with the entered code finishes the screen.
 * The caller sets msisdn and code before these calls. Each request goes through the interactor and
 * is observed on the Android main thread, and its outcome reaches the view state as a step change,
 * a loading toggle, an alert or a snackbar. Errors are turned into string resources by exception
 * type, and only the login subscription is kept, so onDestroy can dispose it.
 */
package kg.o.music.presentation.mvp.authdetails

import com.arellomobile.mvp.InjectViewState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kg.o.music.R
import kg.o.music.domain.authdetails.AuthDetailsInteractor
import kg.o.music.domain.global.exceptions.LoginAttemptsExceededException
import kg.o.music.domain.global.exceptions.NoInternetException
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.global.exceptions.NotFoundException
import kg.o.music.domain.global.exceptions.ShortMsisdnException
import kg.o.music.domain.global.exceptions.UserNotFoundException
import kg.o.music.domain.global.exceptions.WrongAuthenticationException
import kg.o.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class AuthDetailsFragmentPresenter : AbsPresenter<AuthDetailsFragmentView>() {

    /**
     * Each presenter instance makes its own interactor; no instance is passed in from outside.
     */
    private val authDetailsInteractor = AuthDetailsInteractor()

    // Keeps only digits and dots of the entered number
    var msisdn = ""
        set(value) {
            // For example, "+996 555.12-34" is stored as "996555.1234".
            field = value.replace("[^0-9.]".toRegex(), "")
        }

    /**
     * Read only by login, where an empty value stops the request before it is sent.
     */
    var code = ""

    /**
     * Each login call replaces this reference, so onDestroy disposes the most recent login
     * request.
     */
    private var loginRequest: Disposable? = null

    init {
        // Runs when the presenter is created, before any view attaches, so the view state queues
        // this step and replays it on attach.
        viewState.showFirstStep()
    }

    fun getPassword() {
        // Both the success path and the error path call hideLoading, so the spinner is closed
        // either way.
        viewState.showLoading()
        authDetailsInteractor.getPassword(msisdn)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.hideLoading()
                    viewState.showSecondStep()
                }, {
                    viewState.hideLoading()
                    // Known failures get fixed texts; any other error shows its own message, or
                    // the generic text when the message is null.
                    when (it) {
                        is ShortMsisdnException -> viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_2))
                        is UserNotFoundException -> viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_7))
                        is NoInternetException -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        else -> viewState.showAlert(it.message ?: resourcesManager.getString(R.string.operation_failed))
                    }
                })
    }

    fun alreadyHavePassword() {
        // Shows no loading indicator and keeps no subscription; every error gives the same
        // short-number alert.
        authDetailsInteractor.alreadyHavePassword(msisdn)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSecondStep()
                }, {
                    viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_2))
                })
    }

    fun login() {
        // Only the code is checked here; msisdn is sent as it is.
        if (code.isEmpty()) {
            viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_8))
            return
        }
        viewState.showLoading()
        loginRequest = authDetailsInteractor.login(msisdn, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.hideLoading()
                    // The result is set before router.exit, so it is in place when the screen is
                    // left.
                    viewState.setResultOk()
                    router.exit()
                }, {
                    viewState.hideLoading()
                    // NotAuthorizedException and WrongAuthenticationException share one text, and
                    // unlike getPassword the fallback ignores the exception message.
                    when (it) {
                        is NotFoundException -> viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_5))
                        is NotAuthorizedException -> viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_3))
                        is LoginAttemptsExceededException -> viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_4))
                        is WrongAuthenticationException -> viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_3))
                        is NoInternetException -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                        else -> viewState.showAlert(resourcesManager.getString(R.string.auth_alert_text_6))
                    }
                })
    }

    fun goBack() {
        // Only the visible step changes; msisdn and code keep their values for the next attempt.
        viewState.showFirstStep()
    }

    // A login still running when the screen is gone must not exit the screen below it.
    override fun onDestroy() {
        loginRequest?.dispose()
    }
}
