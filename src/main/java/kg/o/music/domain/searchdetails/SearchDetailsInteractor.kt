/*
 * Runs one search text against the album, artist, compilation and melody repositories, pairing
 * each list query with its count query.
 */
package kg.o.music.domain.searchdetails

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.BaseInteractor

class SearchDetailsInteractor : BaseInteractor() {

    fun search(text: String): Flowable<SearchDataModel> {
        // Zip emits only once every source has produced its next item, and it reuses the single
        // SearchDataModel for each emission; subscription happens on the io scheduler.
        return Flowable.zip(albumRepository.findAlbums(text),
                albumRepository.findAlbumsCount(text),
                artistRepository.findArtists(text),
                artistRepository.findArtistsCount(text),
                compilationRepository.findCompilation(text),
                compilationRepository.findCompilationCount(text),
                melodyRepository.findMelodies(text),
                melodyRepository.findMelodiesCount(text),
                SearchDataModel()).subscribeOn(Schedulers.io())
    }
}
