/*
 * Declares the authentication calls, which send a value in a request header and get back a token
 * string or, for restore, only success or failure.
 */
package kg.o.music.data.network.services

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface AuthenticationApiService {

    /**
     * These paths have no leading slash, so Retrofit appends them to the base URL's path; a null
     * source is left out of the query.
     */
    @GET("streaming-api/authentication/restore")
    fun restorePassword(@Header("Authentication") authToken: String): Completable

    @GET("streaming-api/authentication/token")
    fun getAuthToken(@Header("Authentication") authToken: String, @Query("source") source: Int?): Single<String>

    @GET("streaming-api/authentication/msisdn")
    fun getAuthTokenByMsisdn(@Header("Authentication") authToken: String): Single<String>

    @GET("streaming-api/authentication/refresh")
    fun refresh(@Header("Nurtelecom-Token") token: String): Single<String>

    companion object Factory {
        fun create(retrofit: Retrofit): AuthenticationApiService {
            return retrofit.create(AuthenticationApiService::class.java)
        }
    }
}
