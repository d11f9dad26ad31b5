/*
 * Declares Retrofit GET endpoints for top melody lists, each returning a cold RxJava 2 Flowable.
 * The paths mix two URL roots. Those starting with a slash resolve from the host root, while the
 * streaming-api paths resolve under the base URL's own path.
 */
package kg.o.music.data.network.services

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Melody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface TopApiService {

    companion object {

        fun create(retrofit: Retrofit): TopApiService =
            retrofit.create(TopApiService::class.java)
    }

    @GET("/content/top/hits")
    fun getTopListens(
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

    /**
     * The two no-auth endpoints use page_number instead of page. Their bodies are typed Any, so
     * callers receive whatever the converter yields for an untyped value and must inspect it
     * themselves.
     */
    @GET("streaming-api/no-auth-api/top/listens")
    fun getTopListenedNoAuth(
        @Query("page_number")
        pageNumber: Int?,
        @Query("page_size")
        pageSize: Int?
    ): Flowable<Any>

    @GET("streaming-api/no-auth-api/top/downloads")
    fun getTopDownloadsNoAuth(
        @Query("page_number")
        pageNumber: Int?,
        @Query("page_size")
        pageSize: Int?
    ): Flowable<Any>

    /**
     * page and pageSize are always sent, as in getTopListens and getTopDownloaded; the three
     * ordering parameters are omitted when null.
     */
    @GET("/content/top/radio")
    fun getRadioHits(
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

    @GET("/content/top/downloaded")
    fun getTopDownloaded(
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
}
