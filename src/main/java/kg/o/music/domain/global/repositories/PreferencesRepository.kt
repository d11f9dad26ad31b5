/*
 * Declares stored session settings such as token, login state and msisdn, exposed as Single and
 * Completable; isLoginSimple answers login state synchronously, without subscribing, unlike
 * isLogin.
 */
package kg.o.music.domain.global.repositories

import io.reactivex.Completable
import io.reactivex.Single

interface PreferencesRepository {
    fun setToken(token: String): Completable
    fun getToken(): Single<String>
    fun setLogin(token: String, msisdn: String): Completable
    fun isLogin(): Single<Boolean>
    fun logout(): Completable
    fun isFirstStart(): Single<Boolean>
    fun getMsisdn(): Single<String>
    fun isLoginSimple(): Boolean
}
