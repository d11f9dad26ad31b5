/*
 * Declares compilation lookups as RxJava Flowables, including the artists of a compilation by its
 * id; unlike album and artist search, paged findCompilation takes non-null page and pageSize.
 */
package kg.o.music.domain.global.repositories

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Compilation

interface CompilationRepository {
    fun getAllCompilations(): Flowable<List<Compilation>>
    fun getFiveRandomCompilations(): Flowable<List<Compilation>>
    fun getCompilationById(id: Long): Flowable<Compilation>
    fun getCompilationArtistsById(id: Long): Flowable<List<Artist>>
    fun findCompilation(text: String, page: Int, pageSize: Int): Flowable<List<Compilation>>
    fun findCompilation(text: String): Flowable<List<Compilation>>
    fun findCompilationCount(text: String): Flowable<Int>
}
