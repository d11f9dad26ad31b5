/*
 * Reads the stored msisdn only after the login Completable completes; if it errors, the read is
 * skipped and the subscriber gets the error.
 */
package kg.o.music.domain.maindetails

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.BaseInteractor

class MainInteractor: BaseInteractor() {
    fun getMsisdn(): Single<String> = isLoginCompletable()
        .toSingleDefault("")
        .flatMap { _ -> preferencesRepository.getMsisdn() }
        .subscribeOn(Schedulers.io())
}
