/*
 * Declares artist lookups returned as RxJava Flowables, which deliver results only once
 * subscribed; listing and text search each have a paged form with nullable page and pageSize, and
 * search also counts.
 */
package kg.o.music.domain.global.repositories

import io.reactivex.Flowable
import kg.o.music.domain.global.models.Artist

interface ArtistRepository {
    fun getArtistById(id: Long): Flowable<Artist>
    fun getHomeArtistPreviewList(): Flowable<List<Artist>>
    fun getAllArtists(): Flowable<List<Artist>>
    fun getAllArtistsPageable(page: Int?, pageSize: Int?): Flowable<List<Artist>>
    fun getSixGenreArtists(id: Long): Flowable<List<Artist>>
    fun findArtists(text: String, page: Int?, pageSize: Int?) : Flowable<List<Artist>>
    fun findArtists(text: String) : Flowable<List<Artist>>
    fun findArtistsCount(text: String) : Flowable<Int>
}
