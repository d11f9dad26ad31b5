/*
 * Thin wrappers that fetch artists from the artist repository, either all at once or a page at a
 * time, on the io scheduler.
 */
package kg.o.music.domain.artistsdetails

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.BaseInteractor
import kg.o.music.domain.global.models.Artist

class ArtistsDetailsInteractor : BaseInteractor() {

    fun getAllArtist(): Flowable<List<Artist>> =
        artistRepository.getAllArtists()
            .subscribeOn(Schedulers.io())

    /**
     * The page and pageSize values pass through unchecked.
     */
    fun getAllArtistPageable(page: Int, pageSize: Int): Flowable<List<Artist>> =
            artistRepository.getAllArtistsPageable(page, pageSize)
                    .subscribeOn(Schedulers.io())

}
