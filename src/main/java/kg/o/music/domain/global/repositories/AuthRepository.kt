/*
 * Declares sign-in by msisdn: login and refresh each yield one String through a Single, while the
 * password request only signals completion or error.
 */
package kg.o.music.domain.global.repositories

import io.reactivex.Completable
import io.reactivex.Single

interface AuthRepository{
    fun login(msisdn: String, code: String): Single<String>
    fun refresh(token: String) : Single<String>
    fun getOrRecoveryPassword(msisdn: String) : Completable
}
