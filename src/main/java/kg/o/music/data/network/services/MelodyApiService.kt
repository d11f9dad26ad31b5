/*
 * Fetches several melodies in one request by their ids. Retrofit repeats the ids parameter once
 * per element, so ids [1, 2] becomes ids=1&ids=2, and an empty list sends no ids parameter.
 */
package kg.o.music.data.network.services

import io.reactivex.Single
import kg.o.music.domain.global.models.Melody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

interface MelodyApiService {

    @GET("/content/melody")
    fun getMelodiesByIds(@Query("ids") ids: List<Long>): Single<List<Melody>>

    companion object {
        fun create(retrofit: Retrofit): MelodyApiService {
            return retrofit.create(MelodyApiService::class.java)
        }
    }
}
