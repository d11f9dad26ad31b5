/*
 * Declares the album lookups the domain layer depends on, each returned as an RxJava Flowable that
 * delivers results once subscribed; text search comes in paged, unpaged and count forms.
 */
package kg.o.music.domain.global.repositories

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist

interface AlbumRepository {
    fun getSixRandomGenreAlbums(id: Long): Flowable<List<Album>>
    fun getNoveltyAlbums(): Flowable<List<Album>>
    fun getAlbumById(id: Long): Flowable<Album>
    fun getAlbumsByArtistId(id: Long): Flowable<List<Album>>
    fun getAlbumsByArtist(artist: Artist): Flowable<List<Album>>
    /**
     * Nullable page and pageSize let callers leave paging unset.
     */
    fun findAlbums(text: String, page: Int?, pageSize: Int?): Flowable<List<Album>>
    fun findAlbums(text: String): Flowable<List<Album>>
    fun findAlbumsCount(text: String): Flowable<Int>
}
