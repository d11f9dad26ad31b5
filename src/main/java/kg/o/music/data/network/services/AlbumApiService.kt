/*
 * Declares the album endpoints as a Retrofit interface whose implementation comes from create.
 * Each call emits the parsed response body once through a Flowable.
 */
package kg.o.music.data.network.services

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Melody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface AlbumApiService {

    /**
     * The leading slash makes Retrofit resolve each path from the host root rather than under any
     * path in the base URL.
     */
    @GET("/content/album/{id}")
    fun oneAlbum(@Path("id") id: Long): Flowable<Album>

    @GET("/content/album/{id}/melodies")
    fun oneAlbumMelodies(@Path("id") id: Long,
                         @Query("page") page: Int?,
                         @Query("page_size") size: Int?,
                         @Query("sort") sortColumn: String?,
                         @Query("asc") asc: Boolean?,
                         @Query("random") random: Boolean?): Flowable<List<Melody>>

    /**
     * Unlike oneAlbumMelodies, page and page_size are non-null here, so both are always sent.
     */
    @GET("/content/album/all")
    fun listAlbums(@Query("page") page: Int,
                   @Query("page_size") size: Int,
                   @Query("sort") sortColumn: String?,
                   @Query("asc") asc: Boolean?,
                   @Query("random") random: Boolean?): Flowable<List<Album>>

    @GET("/content/album/{id}/melodies/count")
    fun oneAlbumMelodiesCount(@Path("id") id: Int): Flowable<Int>

    companion object {
        fun create(retrofit: Retrofit): AlbumApiService {
            return retrofit.create(AlbumApiService::class.java)
        }
    }
}
