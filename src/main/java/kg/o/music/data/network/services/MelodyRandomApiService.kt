/*
 * Declares two paged random-melody endpoints, one over all melodies and one limited by a tag id in
 * the path.
 */
package kg.o.music.data.network.services

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Melody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MelodyRandomApiService {

    /**
     * All arguments are non-null, so every query parameter is always sent. For example, page 0,
     * size 10, sort "title", asc true and random true give
     * ?page=0&page_size=10&sort=title&asc=true&random=true.
     */
    @GET("/content/random/melodies")
    fun getRandomMelodiesPageable(@Query("page") page: Int,
                                  @Query("page_size") size: Int,
                                  @Query("sort") sortColumn: String,
                                  @Query("asc") asc: Boolean,
                                  @Query("random") random: Boolean): Flowable<List<Melody>>

    /**
     * The tagId fills the {tagId} segment, so tag 7 requests /content/random/7/melodies.
     */
    @GET("/content/random/{tagId}/melodies")
    fun getRandomMelodiesPageableByTag(@Path("tagId") tagId: Int,
                                       @Query("page") page: Int,
                                       @Query("page_size") size: Int,
                                       @Query("sort") sortColumn: String,
                                       @Query("asc") asc: Boolean,
                                       @Query("random") random: Boolean): Flowable<List<Melody>>

    companion object {
        fun create(retrofit: Retrofit): MelodyRandomApiService {
            return retrofit.create(MelodyRandomApiService::class.java)
        }
    }
}
