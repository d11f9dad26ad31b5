/*
 * Reads genres and tags from the tag service, with no transformation.
 */
package kg.o.music.data.repositories

import io.reactivex.Flowable

import kg.o.music.data.network.ServiceFactory
import kg.o.music.data.network.services.TagApiService
import kg.o.music.domain.global.models.Genre
import kg.o.music.domain.global.models.Tag
import kg.o.music.domain.global.repositories.GenresRepository

class GenresRepositoryImpl : GenresRepository {

    private val tagApiService: TagApiService = ServiceFactory.tagApiService

    override fun getPopularGenres(): Flowable<List<Genre>> {
        // Popular genres pass 1, 5 and a final true, while getAllGenres passes only nulls.
        return tagApiService.getAllTags(1, 5, null, null, true)
    }

    override fun getAllGenres(): Flowable<List<Genre>> {
        return tagApiService.getAllTags(null, null, null, null, null)
    }

    /**
     * Returns a Tag rather than a Genre, even though it uses the same service.
     */
    override fun getTagById(id: Long): Flowable<Tag> {
        return tagApiService.getTagById(id)
    }
}
