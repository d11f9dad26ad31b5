/*
 * Adds token-based playlist loading to the base interactor, pairing each playlist with its
 * melodies, which are resolved by id through the melody repository.
 */
package kg.o.music.domain.global

import io.reactivex.Observable
import io.reactivex.Single

import kg.o.music.domain.global.models.Melody

open class BaseSubscriberInteractor :BaseInteractor() {
    /**
     * Builds one new PlaylistMetaDataModel for each playlist, combining it with that playlist's
     * melody list.
     */
    fun loadPlayLists(token: String): Single<List<PlaylistMetaDataModel>> =
        playlistRepositories.getPlaylists(token).flattenAsObservable { it }
            .flatMap {
                Observable.combineLatest(
                    Observable.just(it),
                    loadPlayListMelodies(
                        token,
                        it.id
                    ).toObservable(),
                    PlaylistMetaDataModel())
            }.toList()

    fun loadPlayListMelodies(token: String, id: Long): Single<List<Melody>> {
        return playlistRepositories.getPLaylistMelodies(token, id)
            .flatMap {
                melodyRepository.getMelodiesByIds(it)
            }.onErrorResumeNext {
                Single.just(ArrayList())
            }
    }
}
