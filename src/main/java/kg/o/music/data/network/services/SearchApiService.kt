/*
 * Declares text search over albums, artists, tracks and compilations, each with a paged list call
 * and a count call for the same text. The text argument is non-null and always sent, and Retrofit
 * percent-encodes it in the query.
 */
package kg.o.music.data.network.services

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Compilation
import kg.o.music.domain.global.models.Melody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface SearchApiService {

    /**
     * Null paging arguments are omitted from the query.
     */
    @GET("/content/search/albums")
    fun albumsByTitlePageable(@Query("text") text: String,
                              @Query("page") page: Int?,
                              @Query("page_size") pageSize: Int?,
                              @Query("sort") sort: String?,
                              @Query("asc") asc: Boolean?,
                              @Query("random") random: Boolean?): Flowable<List<Album>>

    /**
     * Count calls send only the text, with no paging or sort parameters, and expect the body to
     * parse as a single integer.
     */
    @GET("/content/search/albums/count")
    fun albumsCount(@Query("text") text: String): Flowable<Int>

    @GET("/content/search/artists")
    fun artistsByTitlePageable(@Query("text") text: String,
                               @Query("page") page: Int?,
                               @Query("page_size") pageSize: Int?,
                               @Query("sort") sort: String?,
                               @Query("asc") asc: Boolean?,
                               @Query("random") random: Boolean?): Flowable<List<Artist>>

    @GET("/content/search/artists/count")
    fun artistsCount(@Query("text") text: String): Flowable<Int>

    /**
     * The tracks path returns Melody objects. For example, melodiesByTitlePageable("rock", 0, 10,
     * null, null, null) requests /content/search/tracks?text=rock&page=0&page_size=10.
     */
    @GET("/content/search/tracks")
    fun melodiesByTitlePageable(@Query("text") text: String,
                                @Query("page") page: Int?,
                                @Query("page_size") pageSize: Int?,
                                @Query("sort") sort: String?,
                                @Query("asc") asc: Boolean?,
                                @Query("random") random: Boolean?): Flowable<List<Melody>>

    @GET("/content/search/tracks/count")
    fun melodiesCount(@Query("text") text: String): Flowable<Int>

    @GET("/content/search/compilations")
    fun compilationsByTitlePageable(@Query("text") text: String,
                                    @Query("page") page: Int?,
                                    @Query("page_size") pageSize: Int?,
                                    @Query("sort") sort: String?,
                                    @Query("asc") asc: Boolean?,
                                    @Query("random") random: Boolean?): Flowable<List<Compilation>>

    /**
     * Each count path is the list path plus /count, with the same text parameter.
     */
    @GET("/content/search/compilations/count")
    fun compilationsCount(@Query("text") text: String): Flowable<Int>

    companion object {
        // The Retrofit instance passed in needs an RxJava2 call adapter and suitable converters,
        // and the leading slash in each path makes it resolve from the host root.
        fun create(retrofit: Retrofit): SearchApiService {
            return retrofit.create(SearchApiService::class.java)
        }
    }
}
