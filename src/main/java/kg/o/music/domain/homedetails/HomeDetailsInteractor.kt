/*
 * Combines repository streams into home-screen and album-screen models, subscribing each chain on
 * the io scheduler.
 */
package kg.o.music.domain.homedetails

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.AlbumMelodiesDataModel
import kg.o.music.domain.global.BaseInteractor

class HomeDetailsInteractor: BaseInteractor() {
    /**
     * zip emits only once every one of the seven sources has emitted, pairs items by index and
     * ends with the shortest source; the one HomeDataModel made here is returned on each emission.
     */
    fun getHomeData(): Flowable<HomeDataModel> =
            Flowable.zip(
                    melodyRepository.getFourRandomMelodies(),
                    melodyRepository.getFiveRandomNoveltyMelodies(),
                    compilationRepository.getFiveRandomCompilations(),
                    melodyRepository.getMostListenedMelodies(),
                    albumRepository.getNoveltyAlbums(),
                    artistRepository.getHomeArtistPreviewList(),
                    genresRepository.getPopularGenres(),
                    HomeDataModel()).subscribeOn(Schedulers.io())

    /**
     * combineLatest waits for both the album and its melodies, then re-emits whenever either emits
     * again.
     */
    fun loadAlbumTracks(id: Long): Observable<AlbumMelodiesDataModel>  =
            Observable.combineLatest(
                    albumRepository.getAlbumById(id).toObservable(),
                    melodyRepository.getAlbumMelodies(id).toObservable(),
                    AlbumMelodiesDataModel()).subscribeOn(Schedulers.io())
}
