/*
 * Declares the subscription endpoints as a Retrofit interface: create builds a proxy from a
 * caller-supplied Retrofit, and each call becomes a GET relative to that instance's base URL, with
 * msisdn sent as a query parameter. Every method returns a cold RxJava 2 Flowable. Nothing is sent
 * until subscription, and each subscription sends a fresh request. The body is emitted once and a
 * non-2xx status arrives as an error.
 */
package kg.o.music.data.network.services

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Language
import kg.o.music.domain.global.models.LanguageStatus
import kg.o.music.domain.global.models.MsisdnStatus
import kg.o.music.domain.global.models.OperationStatus
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SubscribeApiService {

    companion object {

        /**
         * The Retrofit passed in supplies the base URL, the HTTP client and the converters for the
         * model types, and it must also carry an RxJava 2 call adapter.
         */
        fun create(retrofit: Retrofit): SubscribeApiService =
            retrofit.create(SubscribeApiService::class.java)
    }

    @GET("streaming-api/subscription/lang")
    fun getLanguage(
        @Query("msisdn")
        msisdn: String
    ): Flowable<Language>

    /**
     * language becomes query text through the Retrofit instance's string converter, which falls
     * back to toString when none is registered.
     */
    @GET("streaming-api/subscription/language/change")
    fun changeLanguage(
        @Query("msisdn")
        msisdn: String,
        @Query("language")
        language: Language
    ): Flowable<LanguageStatus>

    @GET("streaming-api/subscription/status")
    fun status(
        @Query("msisdn")
        msisdn: String
    ): Flowable<MsisdnStatus>

    @GET("streaming-api/subscription/statuses")
    fun statuses(
        @Query("msisdn")
        msisdn: String
    ): Flowable<List<MsisdnStatus>>

    /**
     * sourceId fills the path, so sourceId 7 gives
     * streaming-api/subscription/subscribe/7?msisdn=…; it must be non-null at call time, because
     * Retrofit rejects a null path value.
     */
    @GET("streaming-api/subscription/subscribe/{sourceId}")
    fun subscribe(
        @Query("msisdn")
        msisdn: String,
        @Path("sourceId")
        sourceId: Int?
    ): Flowable<OperationStatus>

    @GET("streaming-api/subscription/unsubscribe/{sourceId}")
    fun unsubscribe(
        @Query("msisdn")
        msisdn: String,
        @Path("sourceId")
        sourceId: Int?
    ): Flowable<OperationStatus>

    @GET("streaming-api/subscription/send/password")
    fun sendPassword(
        @Query("msisdn")
        msisdn: String
    ): Flowable<OperationStatus>

}
