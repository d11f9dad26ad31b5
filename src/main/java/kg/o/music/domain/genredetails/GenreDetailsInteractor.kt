/*
 * Builds genre and album data by merging several repository streams on the IO scheduler into
 * holder objects that also act as combiner functions.
 */
package kg.o.music.domain.genredetails

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.genresdetails.GenreMetaDataModel
import kg.o.music.domain.global.AlbumMelodiesDataModel
import kg.o.music.domain.global.BaseInteractor

class GenreDetailsInteractor : BaseInteractor() {

    fun getGenreData(id: Long): Flowable<GenreDataModel> {
        // The inner combineLatest re-emits metadata whenever the tag or its melodies change once
        // both have emitted; zip then pairs each such emission by position with the album, melody
        // and artist streams.
        return Flowable.zip(Flowable.combineLatest(
                        genresRepository.getTagById(id),
                        melodyRepository.getFiveGenreMelodies(id),
                        GenreMetaDataModel()
                ),
                albumRepository.getSixRandomGenreAlbums(id),
                melodyRepository.getSixMelodies(id),
                artistRepository.getSixGenreArtists(id),
                GenreDataModel()).subscribeOn(Schedulers.io())
    }

    fun getAlbumMelodies(id: Long): Observable<AlbumMelodiesDataModel> {
        return Observable.combineLatest(
                albumRepository.getAlbumById(id).toObservable(),
                melodyRepository.getAlbumMelodies(id).toObservable(),
                AlbumMelodiesDataModel()).subscribeOn(Schedulers.io())
    }
}
