/*
 * Handles password recovery, login and token refresh with the authentication service, turning
 * login credentials into a token string.
 */
package kg.o.music.data.repositories

import io.reactivex.Completable
import io.reactivex.Single

import kg.o.music.data.network.ServiceFactory
import kg.o.music.data.network.services.AuthenticationApiService
import kg.o.music.domain.global.repositories.AuthRepository

import okhttp3.Credentials

class AuthRepositoryImpl : AuthRepository {

    private val authApiService: AuthenticationApiService = ServiceFactory.authenticationApiService

    override fun getOrRecoveryPassword(msisdn: String): Completable {
        return authApiService.restorePassword(msisdn)
    }

    override fun login(msisdn: String, code: String): Single<String> {
        // OkHttp's Credentials.basic builds a Basic authorization value from msisdn as the user
        // and code as the password.
        val credential = Credentials.basic(msisdn, code)
        // The header value goes to the service together with a fixed second argument of 1.
        return authApiService.getAuthToken(credential, 1)
    }

    override fun refresh(token: String): Single<String> {
        // The token is forwarded unchanged, and a new token string is returned.
        return authApiService.refresh(token)
    }
}
