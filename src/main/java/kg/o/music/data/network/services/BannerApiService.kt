/*
 * Declares one call that fetches the full banner list with no paging, emitted once through a
 * Flowable by the Retrofit implementation from create.
 */
package kg.o.music.data.network.services

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Banner
import retrofit2.Retrofit
import retrofit2.http.GET

interface BannerApiService {

    @GET("/content/banner/all")
    fun getAllBanners(): Flowable<List<Banner>>

    companion object {
        fun create(retrofit: Retrofit): BannerApiService {
            return retrofit.create(BannerApiService::class.java)
        }
    }
}
