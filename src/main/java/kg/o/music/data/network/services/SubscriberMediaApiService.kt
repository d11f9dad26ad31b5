/*
 * Declares Retrofit endpoints for a subscriber's saved tracks and albums, all authenticated by a
 * token header. Reads return an RxJava 2 Single of ids or a Boolean. Writes and deletions return a
 * Completable, which reports only success on a 2xx status or failure otherwise. Add, check and
 * delete for one item share a path template and differ only by HTTP verb.
 */
package kg.o.music.data.network.services

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SubscriberMediaApiService {

    companion object {

        fun create(retrofit: Retrofit): SubscriberMediaApiService =
            retrofit.create(SubscriberMediaApiService::class.java)
    }

    @GET("streaming-api/api/subscriber/media")
    fun getAllTracksFromMedia(
        @Header("Nurtelecom-Token")
        token: String
    ): Single<List<Long>>

    /**
     * The literal segment all makes this a different URL from the {trackId} form below, since a
     * Long path value is always rendered as digits.
     */
    @DELETE("streaming-api/api/subscriber/media/all")
    fun deleteAllTracksFromMedia(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    @DELETE("streaming-api/api/subscriber/media/{trackId}")
    fun deleteTracksFromMedia(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("trackId")
        trackId: Long
    ): Completable

    /**
     * from and maxResults are query parameters, and Retrofit omits a query parameter whose value
     * is null, so passing null for both requests the path with no paging arguments.
     */
    @GET("streaming-api/api/subscriber/album")
    fun getAllAlbumsFromMedia(
        @Header("Nurtelecom-Token")
        token: String,
        @Query("from")
        from: Int?,
        @Query("max_results")
        maxResults: Int?
    ): Single<List<Long>>

    @DELETE("streaming-api/api/subscriber/album/all")
    fun deleteAllAlbumsFromMedia(
        @Header("Nurtelecom-Token")
        token: String
    ): Completable

    @DELETE("streaming-api/api/subscriber/album/{albumId}")
    fun deleteAlbumFromMedia(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("albumId")
        albumId: Long?
    ): Completable

    /**
     * The whole trackIds array fills the single {trackIds} segment and is turned into text by the
     * Retrofit instance's string converter.
     */
    @POST("streaming-api/api/subscriber/media/{trackIds}")
    fun addTrackToMedia(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("trackIds")
        trackIds: LongArray
    ): Completable

    /**
     * checkTrackInMedia, deleteTracksFromMedia and the POST above all use the media/{id} template,
     * so the verb alone selects the action. The Boolean is decoded from the response body.
     */
    @GET("streaming-api/api/subscriber/media/{trackId}")
    fun checkTrackInMedia(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("trackId")
        trackId: Long?
    ): Single<Boolean>

    @POST("streaming-api/api/subscriber/album/{albumId}")
    fun addAlbumToMedia(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("albumId")
        albumId: Long?,
    ): Completable

    @GET("streaming-api/api/subscriber/album/{albumId}")
    fun checkAlbumInMedia(
        @Header("Nurtelecom-Token")
        token: String,
        @Path("albumId")
        albumId: Long?,
    ): Single<Boolean>

}
