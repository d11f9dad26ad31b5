/*
 * Accepts an msisdn only if it is exactly 12 characters and emits it. Any other length, longer or
 * shorter, fails with ShortMsisdnException.
 */
package kg.o.music.domain.authdetails

import io.reactivex.Single
import kg.o.music.domain.global.exceptions.ShortMsisdnException

class AuthValidator {

    fun validateMsisdn(msisdn: String) =
        Single.create<String> {
            if (msisdn.length == 12)
                it.onSuccess(msisdn)
            else
                it.onError(ShortMsisdnException())
        }
}
