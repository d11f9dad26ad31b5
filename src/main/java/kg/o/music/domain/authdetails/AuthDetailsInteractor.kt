/*
 * Handles the phone-number login flow. A length check on the msisdn comes before any password
 * request. On success, login stores its result in preferences. HTTP errors from the server are
 * turned into domain exceptions by status code or by searching the error body text. Anything
 * unmatched passes through unchanged.
 */
package kg.o.music.domain.authdetails

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.BaseInteractor
import kg.o.music.domain.global.exceptions.LoginAttemptsExceededException
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.global.exceptions.NotFoundException
import kg.o.music.domain.global.exceptions.UserNotFoundException
import kg.o.music.domain.global.exceptions.WrongAuthenticationException
import retrofit2.HttpException

class AuthDetailsInteractor : BaseInteractor() {

    private val validator = AuthValidator()

    fun getPassword(msisdn: String) =
        validator.validateMsisdn(msisdn)
            .flatMapCompletable { authRepository.getOrRecoveryPassword(msisdn) }
            .onErrorResumeNext {
                // Only HTTP errors are inspected. A validation failure such as
                // ShortMsisdnException falls through to the final rethrow.
                if (it is HttpException) {
                    // The error body is asserted non-null. Calling string() reads and closes it,
                    // so the text can be read only once.
                    val body = it.response().errorBody()!!
                    val text = body.string()
                    if (text.contains("UserNotFoundException")) {
                        return@onErrorResumeNext Completable.error(UserNotFoundException())
                    }
                }
                return@onErrorResumeNext Completable.error(it)
            }
            .subscribeOn(Schedulers.io())

    /**
     * Runs only the length check and makes no repository call.
     */
    fun alreadyHavePassword(msisdn: String) =
        validator.validateMsisdn(msisdn)
            .toCompletable()
            .subscribeOn(Schedulers.io())

    fun login(msisdn: String, password: String) =
        authRepository.login(msisdn, password)
            .onErrorResumeNext {
                if (it is HttpException)
                    // For example, a 403 whose body contains "Wrong authentication" becomes
                    // WrongAuthenticationException, while a 500 is rethrown as it is.
                    when (it.code()) {
                        401 -> return@onErrorResumeNext Single.error(NotAuthorizedException())
                        403 -> {
                            val body = it.response().errorBody()!!
                            val text = body.string()
                            if (text.contains("LoginAttemptsExceeded"))
                                return@onErrorResumeNext Single.error(LoginAttemptsExceededException())
                            if (text.contains("Wrong authentication"))
                                return@onErrorResumeNext Single.error(WrongAuthenticationException())
                            return@onErrorResumeNext Single.error(it)
                        }
                        404 -> return@onErrorResumeNext Single.error(NotFoundException())
                        else -> return@onErrorResumeNext Single.error(it)
                    }
                // Non-HTTP errors are rethrown unchanged.
                return@onErrorResumeNext Single.error(it)
            }
            .flatMapCompletable { preferencesRepository.setLogin(it, msisdn) }
            .subscribeOn(Schedulers.io())
}
