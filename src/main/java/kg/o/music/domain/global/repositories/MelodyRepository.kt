/*
 * Declares the melody queries used by the domain layer. Every method returns a Flowable except
 * getMelodiesByIds, which returns a Single; many lists come both unpaged and with page and
 * pageSize.
 */
package kg.o.music.domain.global.repositories

import io.reactivex.Flowable
import io.reactivex.Single
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Melody

interface MelodyRepository {
    fun getFourRandomMelodies(): Flowable<List<Melody>>
    fun getSixMelodies(id: Long): Flowable<List<Melody>>
    /**
     * Returns a Single, so it completes after one emission.
     */
    fun getMelodiesByIds(ids: List<Long>): Single<List<Melody>>
    fun getFiveRandomNoveltyMelodies(): Flowable<List<Melody>>
    fun getNoveltyMelodiesSortedByIdMmp(page: Int, pageSize: Int): Flowable<List<Melody>>
    fun getMostListenedMelodies(): Flowable<List<Melody>>
    /**
     * Paged overload of the unpaged getMostListenedMelodies above; Kotlin picks between them by
     * argument count.
     */
    fun getMostListenedMelodies(page: Int, pageSize: Int): Flowable<List<Melody>>
    fun getRadioHitsMelodies(page: Int, pageSize: Int): Flowable<List<Melody>>
    fun getGenreMelodies(idTag: Long, page: Int, pageSize: Int): Flowable<List<Melody>>
    fun getFiveGenreMelodies(id: Long): Flowable<List<Melody>>
    fun getArtistMelodies(id: Long): Flowable<List<Melody>>
    /**
     * Takes the whole Artist object, whereas the neighbouring artist methods take only its id and
     * one of them adds paging.
     */
    fun getMelodiesByArtist(artist: Artist): Flowable<List<Melody>>
    fun getMelodiesByArtistId(id: Long, page: Int, pageSize: Int): Flowable<List<Melody>>
    /**
     * The null default for asc lives in the interface: overriding methods cannot restate it, and
     * callers that omit asc pass null.
     */
    fun getAlbumMelodies(id: Long, asc: Boolean? = null): Flowable<List<Melody>>
    fun getAlbumMelodies(album: Album): Flowable<List<Melody>>
    fun findMelodies(text: String): Flowable<List<Melody>>
    fun findMelodies(text: String, page: Int, pageSize: Int): Flowable<List<Melody>>
    fun findMelodiesCount(text: String): Flowable<Int>
    fun getSortedByLikesMelodies(page: Int, pageSize: Int): Flowable<List<Melody>>
    fun getTopDownloadedMelodies(page: Int, pageSize: Int): Flowable<List<Melody>>
}
