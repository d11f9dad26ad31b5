/*
 * Exposes paged melody lists and text searches for list screens. Each method forwards its
 * arguments to a single repository call and subscribes it on the io scheduler. Nothing is cached
 * or merged here, so calling again with the same page and pageSize subscribes to the repository
 * again.
 */
package kg.o.music.domain.melodylistdetails

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.BaseInteractor
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Compilation
import kg.o.music.domain.global.models.Melody

class MelodyListDetailsInteractor : BaseInteractor() {
    /**
     * idTag goes straight through as the genre key, and page and pageSize are not checked here, so
     * any range rules belong to the repository.
     */
    fun getGenreMelodies(idTag: Long, page: Int, pageSize: Int): Flowable<List<Melody>> = melodyRepository
        .getGenreMelodies(idTag, page, pageSize)
        .subscribeOn(Schedulers.io())

    fun getArtistMelodies(id: Long, page: Int, pageSize: Int): Flowable<List<Melody>> = melodyRepository
        .getMelodiesByArtistId(id, page, pageSize)
        .subscribeOn(Schedulers.io())

    /**
     * Hot hits are the repository's list sorted by likes.
     */
    fun getHotHitsMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> = melodyRepository
        .getSortedByLikesMelodies(page, pageSize)
        .subscribeOn(Schedulers.io())

    fun getMostDownloadedMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> = melodyRepository
        .getTopDownloadedMelodies(page, pageSize)
        .subscribeOn(Schedulers.io())

    fun getMostListenedMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> = melodyRepository
        .getMostListenedMelodies(page, pageSize)
        .subscribeOn(Schedulers.io())

    fun getNoveltyMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> = melodyRepository
        .getNoveltyMelodiesSortedByIdMmp(page, pageSize)
        .subscribeOn(Schedulers.io())

    fun getRadioHitsMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> = melodyRepository
        .getRadioHitsMelodies(page, pageSize)
        .subscribeOn(Schedulers.io())


    /**
     * Makes the same repository call as getMostListenedMelodies, so both send an identical request
     * for equal page and pageSize.
     */
    fun getOneHundredTop(page: Int, pageSize: Int): Flowable<List<Melody>> = melodyRepository
        .getMostListenedMelodies(page, pageSize)
        .subscribeOn(Schedulers.io())

    /**
     * Albums are searched without paging: page and pageSize are passed as null, which leaves any
     * limit to the repository, whereas the compilation and melody searches are paged.
     */
    fun findSearchedAlbums(text: String): Flowable<List<Album>> = albumRepository
        .findAlbums(text, null, null)
        .subscribeOn(Schedulers.io())
    fun findSearchedCompilations(text: String, page: Int, pageSize: Int): Flowable<List<Compilation>> = compilationRepository
        .findCompilation(text, page, pageSize)
        .subscribeOn(Schedulers.io())
    /**
     * Unpaged like the album search, with null page and pageSize.
     */
    fun findSearchedArtists(text: String): Flowable<List<Artist>> = artistRepository
        .findArtists(text, null, null)
        .subscribeOn(Schedulers.io())
    fun findSearchedMelodies(text: String, page: Int, pageSize: Int): Flowable<List<Melody>> = melodyRepository
        .findMelodies(text, page, pageSize)
        .subscribeOn(Schedulers.io())
}
