/*
 * Declares genre listings and a fetch of a single Tag by id, all as Flowables.
 */
package kg.o.music.domain.global.repositories

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Genre
import kg.o.music.domain.global.models.Tag

interface GenresRepository {
    fun getPopularGenres(): Flowable<List<Genre>>
    fun getAllGenres(): Flowable<List<Genre>>
    fun getTagById(id: Long): Flowable<Tag>
}
