/*
 * Loads the subscriber's music library and the details of single albums as reactive streams.
 * loadMusicLibrary checks login, reads the stored token, then fetches melodies, playlists and
 * albums with that token and merges them through MusicLibraryDataModel. getAlbumMelodies pairs an
 * album with its melodies in an AlbumMelodiesDataModel.
 */
package kg.o.music.domain.musiclibrarydetails

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.AlbumMelodiesDataModel
import kg.o.music.domain.global.BaseSubscriberInteractor
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Melody

class MusicLibraryDetailsInteractor : BaseSubscriberInteractor() {

    fun loadMusicLibrary(): Single<MusicLibraryDataModel> {
        // zip emits only after all three loads succeed, so a failed playlist or album load fails
        // the whole library, while melodies fall back to an empty list.
        return isLogin()
                .subscribeOn(Schedulers.io())
                .flatMap { preferencesRepository.getToken() }
                .flatMap { token ->
                    Single.zip(
                            loadMelodies(token),
                            loadPlayLists(token),
                            loadAlbums(token),
                            MusicLibraryDataModel()
                    )
                }
    }

    // Falls back to an empty list when the melodies cannot be loaded
    private fun loadMelodies(token: String): Single<List<Melody>> = subscriberMediaRepository
            .getRecLibMelodiesIds(token)
            .flatMap { melodyRepository.getMelodiesByIds(it) }
            .onErrorResumeNext { Single.just(ArrayList()) }

    /**
     * Each album id is fetched separately and the results are merged, so their order need not
     * match the id order, and any failed fetch fails the list.
     */
    private fun loadAlbums(token: String): Single<List<Album>> = subscriberMediaRepository
            .getRecLibAlbumsIds(token)
            .flattenAsFlowable { it }
            .flatMap { albumRepository.getAlbumById(it) }
            .toList()

    /**
     * Emits a combined model each time either source emits, once both have emitted at least once.
     */
    fun getAlbumMelodies(id: Long): Observable<AlbumMelodiesDataModel> {
        return Observable.combineLatest(
                        albumRepository.getAlbumById(id).toObservable(),
                        melodyRepository.getAlbumMelodies(id).toObservable(),
                        AlbumMelodiesDataModel()
                )
                .subscribeOn(Schedulers.io())
    }
}
