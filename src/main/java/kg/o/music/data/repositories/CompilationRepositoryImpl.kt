/*
 * Serves compilations, their artists and compilation search through three services from
 * ServiceFactory, returning each stream unchanged. Both list methods call the same
 * getAllCompilation endpoint, and they differ only in whether fixed values or nulls are passed.
 * Artists of a compilation come from the tag service, with the compilation id used as the tag id.
 */
package kg.o.music.data.repositories

import io.reactivex.Flowable

import kg.o.music.data.network.ServiceFactory
import kg.o.music.data.network.services.CompilationApiService
import kg.o.music.data.network.services.SearchApiService
import kg.o.music.data.network.services.TagApiService
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Compilation
import kg.o.music.domain.global.repositories.CompilationRepository

class CompilationRepositoryImpl : CompilationRepository {

    private val compilationApiService: CompilationApiService = ServiceFactory.compilationApiService
    private val tagApiService: TagApiService = ServiceFactory.tagApiService
    private val searchApiService: SearchApiService = ServiceFactory.searchApiService

    override fun getFiveRandomCompilations(): Flowable<List<Compilation>> {
        // The first argument is a Long (1L), and the final true is what separates this call from
        // getAllCompilations.
        return compilationApiService.getAllCompilation(
            1L,
            5,
            null,
            null,
            true
        )
    }

    override fun getAllCompilations(): Flowable<List<Compilation>> {
        // Every argument is null, so all filtering and paging is left to the service.
        return compilationApiService.getAllCompilation(
            null,
            null,
            null,
            null,
            null
        )
    }

    override fun getCompilationById(id: Long): Flowable<Compilation> {
        return compilationApiService.getCompilationById(id)
    }

    override fun getCompilationArtistsById(id: Long): Flowable<List<Artist>> {
        // The compilation id is passed as the tag id, page and pageSize are null, and the fifth
        // argument is false.
        return tagApiService.getArtistsByTagPageable(id, null, null, null, false, null)
    }

    override fun findCompilation(text: String): Flowable<List<Compilation>> {
        // Short preview: page 1 with a pageSize of 3.
        return findCompilation(text, 1, 3)
    }

    /**
     * Unlike the album and artist search methods, page and pageSize here are non-null Int.
     */
    override fun findCompilation(text: String, page: Int, pageSize: Int): Flowable<List<Compilation>> {
        return searchApiService.compilationsByTitlePageable(text, page, pageSize, null, null, null)
    }

    override fun findCompilationCount(text: String): Flowable<Int> {
        // The count comes from a separate request to the search service.
        return searchApiService.compilationsCount(text)
    }
}
