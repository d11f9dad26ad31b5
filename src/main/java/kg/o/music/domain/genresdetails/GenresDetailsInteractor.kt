/*
 * Turns the genre list into per-genre tag-and-melodies streams, collected back into one list.
 */
package kg.o.music.domain.genresdetails

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.BaseInteractor

class GenresDetailsInteractor: BaseInteractor() {

    /**
     * Emits once all streams complete, in arrival order rather than genre order.
     */
    fun getAllGenresWithGenreData(): Flowable<List<GenreMetaDataModel>> {
        return genresRepository.getAllGenres().subscribeOn(Schedulers.io())
                .flatMapIterable { it }
                .flatMap {
                    // A fresh combiner per genre matters because apply mutates and returns itself.
                    Flowable.combineLatest(genresRepository.getTagById(it.id),
                            melodyRepository.getFiveGenreMelodies(it.id),
                            GenreMetaDataModel())
                }.toList().toFlowable()
    }

}
