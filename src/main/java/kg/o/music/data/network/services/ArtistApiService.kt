/*
 * Declares the artist endpoints for Retrofit: one artist, that artist's albums and melodies with
 * their counts, all artists, and similar artists. Nullable query arguments are left out of the URL
 * when null.
 */
package kg.o.music.data.network.services

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Melody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ArtistApiService {

    @GET("/content/artist/{id}")
    fun artistById(@Path("id") id: Long): Flowable<Artist>

    /**
     * Example: artistAlbums(5, null, 20, null, null, null) requests
     * /content/artist/5/albums?page_size=20.
     */
    @GET("/content/artist/{id}/albums")
    fun artistAlbums(@Path("id") id: Long,
                     @Query("page") page: Int?,
                     @Query("page_size") size: Int?,
                     @Query("sort") sortColumn: String?,
                     @Query("asc") asc: Boolean?,
                     @Query("random") random: Boolean?): Flowable<List<Album>>

    /**
     * The count calls take an Int id while the list calls take a Long, so a Long id must be
     * converted explicitly before counting.
     */
    @GET("/content/artist/{id}/albums/count")
    fun artistAlbumsCount(@Path("id") id: Int): Flowable<Int>

    @GET("/content/artist/{id}/melodies")
    fun artistMelodies(@Path("id") id: Long,
                       @Query("page") page: Int?,
                       @Query("page_size") size: Int?,
                       @Query("sort") sortColumn: String?,
                       @Query("asc") asc: Boolean?,
                       @Query("random") random: Boolean?): Flowable<List<Melody>>

    @GET("/content/artist/all")
    fun allArtists(@Query("page") page: Int?,
                   @Query("page_size") size: Int?,
                   @Query("sort") sortColumn: String?,
                   @Query("asc") asc: Boolean?,
                   @Query("random") random: Boolean?): Flowable<List<Artist>>

    @GET("/content/artist/{id}/melodies/count")
    fun oneMelodiesCount(@Path("id") id: Int): Flowable<Int>

    /**
     * Every argument here is non-null, so all five query parameters are sent on each request.
     */
    @GET("/content/artist/{id}/similar")
    fun getSimilarArtists(@Path("id") id: Int,
                          @Query("page") page: Int,
                          @Query("page_size") size: Int,
                          @Query("sort") sortColumn: String,
                          @Query("asc") asc: Boolean,
                          @Query("random") random: Boolean): Flowable<List<Artist>>

    companion object {
        // Retrofit builds the implementation from the annotations. The given instance needs an
        // RxJava2 call adapter and a converter able to produce these model types, or the calls
        // fail.
        fun create(retrofit: Retrofit): ArtistApiService {
            return retrofit.create(ArtistApiService::class.java)
        }
    }
}
