/*
 * Declares the compilation endpoints: a paged list and a single compilation by id.
 */
package kg.o.music.data.network.services

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Compilation
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface CompilationApiService {

    @Headers("Set-Cookie: language=1")
    @GET("/content/compilation/all")
    fun getAllCompilation(@Query("page") page: Long?,
                          @Query("page_size") size: Int?,
                          @Query("sort") sortColumn: String?,
                          @Query("asc") asc: Boolean?,
                          @Query("random") random: Boolean?): Flowable<List<Compilation>>

    @Headers("Set-Cookie: language=1")
    @GET("/content/compilation/{id}")
    fun getCompilationById(@Path("id") id: Long): Flowable<Compilation>

    companion object {
        fun create(retrofit: Retrofit): CompilationApiService {
            return retrofit.create(CompilationApiService::class.java)
        }
    }
}
