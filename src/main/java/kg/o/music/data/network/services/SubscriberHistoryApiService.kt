/*
 * Declares Retrofit endpoints that report subscriber activity, all authenticated by a token header
 * and all returning RxJava 2 Completable. They form six path groups: listens, downloads,
 * listen/{melodyId}, download/{melodyId}, listen/error/{melodyId} and download/error/{melodyId}.
 * Each group is declared once for each of GET, HEAD, OPTIONS, PUT, POST, DELETE and PATCH, so a
 * caller picks the verb by picking the method. A Completable discards any response body and only
 * signals completion on a 2xx status or an HttpException otherwise. Nothing is sent until
 * subscription, and every subscription repeats the request.
 */
package kg.o.music.data.network.services

import io.reactivex.Completable
import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.OPTIONS
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface SubscriberHistoryApiService {

    companion object {

        /**
         * The proxy resolves every relative path against the base URL of the Retrofit passed in.
         * That Retrofit must have an RxJava 2 call adapter registered to produce the Completable
         * return type.
         */
        fun create(retrofit: Retrofit): SubscriberHistoryApiService =
            retrofit.create(SubscriberHistoryApiService::class.java)
    }

    /**
     * token is sent verbatim as the header value on each call. No query or path parameters are
     * added, so with a base URL ending in a slash the request goes to
     * <base>streaming-api/api/subscriber/listens.
     */
    @GET("streaming-api/api/subscriber/listens")
    fun getSubscriberListens(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    /**
     * A HEAD response carries no body, so the Completable's outcome depends on the status code
     * alone.
     */
    @HEAD("streaming-api/api/subscriber/listens")
    fun headSubscriberListens(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    /**
     * OPTIONS is sent to the same listens path, and as with the other verbs its response body is
     * dropped by the Completable.
     */
    @OPTIONS("streaming-api/api/subscriber/listens")
    fun optionsSubscriberListens(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    @PUT("streaming-api/api/subscriber/listens")
    fun putSubscriberListens(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    @POST("streaming-api/api/subscriber/listens")
    fun postSubscriberListens(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    /**
     * DELETE on the listens path takes only the token; nothing identifies a single entry.
     */
    @DELETE("streaming-api/api/subscriber/listens")
    fun deleteSubscriberListens(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    @PATCH("streaming-api/api/subscriber/listens")
    fun patchSubscriberListens(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    /**
     * The downloads group repeats the listens group verb for verb, with only the last path segment
     * changed from listens to downloads.
     */
    @GET("streaming-api/api/subscriber/downloads")
    fun getSubscriberDownloads(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    @HEAD("streaming-api/api/subscriber/downloads")
    fun headSubscriberDownloads(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    @OPTIONS("streaming-api/api/subscriber/downloads")
    fun optionsSubscriberDownloads(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    @PUT("streaming-api/api/subscriber/downloads")
    fun putSubscriberDownloads(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    @POST("streaming-api/api/subscriber/downloads")
    fun postSubscriberDownloads(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    @DELETE("streaming-api/api/subscriber/downloads")
    fun deleteSubscriberDownloads(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    @PATCH("streaming-api/api/subscriber/downloads")
    fun patchSubscriberDownloads(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    /**
     * Both ids are substituted as decimal text: sourceId 3 and melodyId 42 give
     * streaming-api/api/3/subscriber/listen/42. sourceId comes before subscriber in the path,
     * unlike the parameterless groups above. Each id must be non-null at call time, because
     * Retrofit rejects a null path value.
     */
    @GET("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun getListenTrackAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @HEAD("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun headListenTrackAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @OPTIONS("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun optionsListenTrackAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @PUT("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun putListenTrackAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @POST("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun postListenTrackAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @DELETE("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun deleteListenTrackAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @PATCH("streaming-api/api/{sourceId}/subscriber/listen/{melodyId}")
    fun patchListenTrackAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    /**
     * Despite the ListenPreview names, this group targets the download path: sourceId 3 and
     * melodyId 42 give streaming-api/api/3/subscriber/download/42.
     */
    @GET("streaming-api/api/{sourceId}/subscriber/download/{melodyId}")
    fun getListenPreviewAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @HEAD("streaming-api/api/{sourceId}/subscriber/download/{melodyId}")
    fun headListenPreviewAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @OPTIONS("streaming-api/api/{sourceId}/subscriber/download/{melodyId}")
    fun optionsListenPreviewAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @PUT("streaming-api/api/{sourceId}/subscriber/download/{melodyId}")
    fun putListenPreviewAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @POST("streaming-api/api/{sourceId}/subscriber/download/{melodyId}")
    fun postListenPreviewAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @DELETE("streaming-api/api/{sourceId}/subscriber/download/{melodyId}")
    fun deleteListenPreviewAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @PATCH("streaming-api/api/{sourceId}/subscriber/download/{melodyId}")
    fun patchListenPreviewAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    /**
     * This group inserts a literal error segment before melodyId: sourceId 3 and melodyId 42 give
     * streaming-api/api/3/subscriber/listen/error/42. Because the segment counts differ, this URL
     * never coincides with the plain listen path for any ids.
     */
    @GET("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun getListenWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @HEAD("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun headListenWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @OPTIONS("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun optionsListenWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @PUT("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun putListenWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @POST("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun postListenWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @DELETE("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun deleteListenWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @PATCH("streaming-api/api/{sourceId}/subscriber/listen/error/{melodyId}")
    fun patchListenWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    /**
     * This group maps to the download/error path: sourceId 3 and melodyId 42 give
     * streaming-api/api/3/subscriber/download/error/42. It pairs with the download group the same
     * way the listen error group pairs with listen.
     */
    @GET("streaming-api/api/{sourceId}/subscriber/download/error/{melodyId}")
    fun getListenPreviewWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @HEAD("streaming-api/api/{sourceId}/subscriber/download/error/{melodyId}")
    fun headListenPreviewWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @OPTIONS("streaming-api/api/{sourceId}/subscriber/download/error/{melodyId}")
    fun optionsListenPreviewWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @PUT("streaming-api/api/{sourceId}/subscriber/download/error/{melodyId}")
    fun putListenPreviewWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @POST("streaming-api/api/{sourceId}/subscriber/download/error/{melodyId}")
    fun postListenPreviewWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @DELETE("streaming-api/api/{sourceId}/subscriber/download/error/{melodyId}")
    fun deleteListenPreviewWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable

    @PATCH("streaming-api/api/{sourceId}/subscriber/download/error/{melodyId}")
    fun patchListenPreviewWithErrorAction(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("sourceId")
        sourceId: Int?,
        @Path("melodyId")
        melodyId: Int?
    ): Completable
}
