package kg.o.music.domain.albumdetails

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.AlbumMelodiesDataModel
import kg.o.music.domain.global.BaseInteractor

class AlbumDetailsInteractor : BaseInteractor() {

    /**
     * The album comes first, because its artist id picks the artist and the artist's albums. The
     * album itself is left out of those albums here, so the presenter's positions into
     * AlbumDataModel.albums match the rows shown.
     */
    fun getAlbumData(id: Long): Flowable<AlbumDataModel> =
        albumRepository.getAlbumById(id)
            .subscribeOn(Schedulers.io())
            .flatMap { album ->
                return@flatMap Flowable.combineLatest(
                    Flowable.just(album),
                    artistRepository.getArtistById(album.artistId),
                    melodyRepository.getAlbumMelodies(album),
                    albumRepository.getAlbumsByArtistId(album.artistId)
                        .map { albums -> albums.filter { it.id != album.id } },
                    genresRepository.getPopularGenres(),
                    AlbumDataModel()
                )
            }

    fun getAlbumMelodies(id: Long): Observable<AlbumMelodiesDataModel> =
        Observable.combineLatest(
            albumRepository.getAlbumById(id).toObservable(),
            melodyRepository.getAlbumMelodies(id).toObservable(),
            AlbumMelodiesDataModel()
        )
            .subscribeOn(Schedulers.io())
}
