/*
 * Declares Retrofit GET endpoints that read tags and the melodies, artists and albums under a tag,
 * each returning a cold RxJava 2 Flowable that emits the decoded list once. Every path begins with
 * a slash, so Retrofit resolves it against the host root and drops any path part of the base URL.
 * Paging and ordering travel as query parameters.
 */
package kg.o.music.data.network.services

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Genre
import kg.o.music.domain.global.models.Melody
import kg.o.music.domain.global.models.Tag
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TagApiService {

    companion object {

        fun create(retrofit: Retrofit): TagApiService =
            retrofit.create(TagApiService::class.java)
    }

    /**
     * The body is decoded as a list of Genre, not Tag. Any of the five parameters given as null is
     * left out of the query string.
     */
    @GET("/content/tag/all")
    fun getAllTags(
        @Query("page")
        page: Int?,
        @Query("page_size")
        pageSize: Int?,
        @Query("sort")
        sort: String?,
        @Query("asc")
        asc: Boolean?,
        @Query("random")
        random: Boolean?
    ): Flowable<List<Genre>>

    @GET("/content/tag/{id}")
    fun getTagById(
        @Path("id")
        id: Long
    ): Flowable<Tag>

    /**
     * page and pageSize are non-null Int here and are always sent, for example
     * page=0&page_size=20. sort, asc and random stay optional and are dropped when null.
     */
    @GET("/content/tag/{id}/melodies")
    fun getMelodiesByTagPageable(
        @Path("id")
        id: Long,
        @Query("page")
        page: Int,
        @Query("page_size")
        pageSize: Int,
        @Query("sort")
        sort: String?,
        @Query("asc")
        asc: Boolean?,
        @Query("random")
        random: Boolean?
    ): Flowable<List<Melody>>

    @GET("/content/tag/{id}/artists")
    fun getArtistsByTagPageable(
        @Path("id")
        id: Long,
        @Query("page")
        page: Int?,
        @Query("page_size")
        pageSize: Int?,
        @Query("sort")
        sort: String?,
        @Query("asc")
        asc: Boolean?,
        @Query("random")
        random: Boolean?
    ): Flowable<List<Artist>>

    @GET("/content/tag/{id}/albums")
    fun getAlbumsByTagPageable(
        @Path("id")
        id: Long,
        @Query("page")
        page: Int?,
        @Query("page_size")
        pageSize: Int?,
        @Query("sort")
        sort: String?,
        @Query("asc")
        asc: Boolean?,
        @Query("random")
        random: Boolean?
    ): Flowable<List<Album>>
}
