/*
 * Declares the calls that manage a user's playlists and favorites on the server. All are sent with
 * the same token header, and because no path starts with a slash, each resolves relative to the
 * base URL's path. Changes return a Completable, which completes on a successful response and
 * errors otherwise, while reads return a Single with the parsed body. Melody id lists travel as
 * repeated query parameters, not as a request body.
 */
package kg.o.music.data.network.services

import io.reactivex.Completable
import io.reactivex.Single
import kg.o.music.domain.global.models.Playlist
import kg.o.music.domain.global.models.PlaylistInfo
import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PlaylistApiService {

    /**
     * Example: playlist 3 with ids [10, 11] sends playlist_id=3&melodies_ids=10&melodies_ids=11,
     * and a null playlistId drops that parameter.
     */
    @POST("streaming-api/api/playlist/add_melodies")
    fun addMelodiesToPlaylist(@Header("Nurtelecom-Token") token: String,
                              @Query("playlist_id") playlistId: Long?,
                              @Query("melodies_ids") melodiesIds: List<Long>): Completable

    @POST("streaming-api/api/playlist/add_melody")
    fun addMelodyToPlaylist(@Header("Nurtelecom-Token") token: String,
                            @Query("playlist_id") playlistId: Long?,
                            @Query("melody_id") melodyId: Long): Completable

    /**
     * This call takes an Int? playlist id while the other playlist calls take Long?, so a Long id
     * has to be converted first.
     */
    @DELETE("streaming-api/api/playlist/delete_melodies")
    fun deleteAllMelodiesFromPlaylist(@Header("Nurtelecom-Token") token: String,
                                      @Query("playlist_id") playlistId: Int?): Completable

    @DELETE("streaming-api/api/playlist/delete_melody")
    fun deleteMelodyFromPlaylist(@Header("Nurtelecom-Token") token: String,
                                 @Query("playlist_id") playlistId: Long?,
                                 @Query("melody_id") melodyId: Long): Completable

    @DELETE("streaming-api/api/playlist/delete")
    fun deletePlaylist(@Header("Nurtelecom-Token") token: String,
                       @Query("playlist_id") playlistId: Long): Completable

    @POST("streaming-api/api/playlist/edit")
    fun editPlaylists(@Header("Nurtelecom-Token") token: String,
                      @Query("playlist_id") playlistId: Long?,
                      @Query("title") title: String): Single<String>

    /**
     * Only melody ids come back, and they match the parameter type of
     * MelodyApiService.getMelodiesByIds.
     */
    @GET("streaming-api/api/playlist/get_melodies")
    fun retrieveMelodyFromPlaylist(@Header("Nurtelecom-Token") token: String,
                                   @Query("playlist_id") playlistId: Long?): Single<List<Long>>

    /**
     * A null melodiesIds leaves out the melody_id parameter entirely, while a list repeats that
     * singular name once for each id.
     */
    @POST("streaming-api/api/playlist/add")
    fun addPlaylist(@Header("Nurtelecom-Token") token: String,
                    @Query("title") title: String,
                    @Query("melody_id") melodiesIds: List<Long>?): Single<String>

    /**
     * Paging here uses the name page_number instead of the page used by the content services, and
     * null values are omitted.
     */
    @GET("streaming-api/api/playlist/get_playlists")
    fun getPlaylists(@Header("Nurtelecom-Token") token: String,
                     @Query("page_number") pageNumber: Int?,
                     @Query("page_size") pageSize: Int?): Single<List<Playlist>>

    @GET("streaming-api/api/playlist/get")
    fun getPLaylist(@Header("Nurtelecom-Token") token: String,
                    @Query("id") id: Long): Single<PlaylistInfo>

    @POST("streaming-api/api/favorite/add_melodies")
    fun addMelodiesToFavoritePlaylist(@Header("Nurtelecom-Token") token: String,
                                      @Query("melodies_ids") melodiesIds: List<Long>): Completable

    /**
     * Retrofit rejects a null path value with IllegalArgumentException, so trackId must be
     * non-null despite its nullable type.
     */
    @GET("streaming-api/api/favorite/check/{trackId}")
    fun checkTrackInFavorite(@Header("Nurtelecom-Token") token: String,
                             @Path("trackId") trackId: Long?): Single<Boolean>

    @DELETE("streaming-api/api/favorite/delete_all_melodies")
    fun deleteAllMelodiesFromFavoritePlaylist(@Header("Nurtelecom-Token") token: String): Completable

    @DELETE("streaming-api/api/favorite/delete_melodies")
    fun deleteMelodiesFromFavoritePlaylist(@Header("Nurtelecom-Token") token: String,
                                           @Query("melodies_ids") melodiesIds: List<Long>): Completable

    companion object {
        fun create(retrofit: Retrofit): PlaylistApiService {
            return retrofit.create(PlaylistApiService::class.java)
        }
    }
}
