/*
 * Exposes artist and album queries plus one write, using repositories inherited from
 * BaseInteractor. Each call subscribes on the io scheduler. Artist details first load the artist,
 * then merge it with that artist's albums and melodies and with the popular genres. Album melodies
 * pair an album with its tracks in the same way.
 */
package kg.o.music.domain.artistdetails

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.AlbumMelodiesDataModel
import kg.o.music.domain.global.BaseInteractor
import kg.o.music.domain.global.models.Melody

class ArtistDetailsInteractor: BaseInteractor(){

    /**
     * A new ArtistDataModel is made for each artist emission. combineLatest emits only after all
     * four sources have emitted once, then re-emits whenever any source emits again.
     */
    fun getArtistData(id: Long): Flowable<ArtistDataModel> =
        artistRepository.getArtistById(id)
            .subscribeOn(Schedulers.io())
            .flatMap { artist ->
                return@flatMap Flowable.combineLatest(
                    Flowable.just(artist),
                    albumRepository.getAlbumsByArtist(artist),
                    melodyRepository.getMelodiesByArtist(artist),
                    genresRepository.getPopularGenres(),
                    ArtistDataModel()
                )
            }

    /**
     * Completes once the collected ids have gone through addTracksToMedia. Any error from either
     * step ends it.
     */
    fun addArtistTracksToFavorite(id: Long): Completable =
        getArtistTracksIds(id)
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { ids ->
                return@flatMapCompletable addTracksToMedia(ids)
            }

    fun getAlbumMelodies(id: Long): Observable<AlbumMelodiesDataModel> =
        Observable.combineLatest(
            albumRepository.getAlbumById(id).toObservable(),
            melodyRepository.getAlbumMelodies(id).toObservable(),
            AlbumMelodiesDataModel()
        )
            .subscribeOn(Schedulers.io())

    fun getArtistMelodies(id: Long): Flowable<List<Melody>> =
        melodyRepository.getArtistMelodies(id)
            .subscribeOn(Schedulers.io())
}
