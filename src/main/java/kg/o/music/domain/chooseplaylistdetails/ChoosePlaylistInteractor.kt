/*
 * Builds the choose-playlist data: each public getter waits for isLoginCompletable, reads the
 * token, loads the playlists for that token with their melodies, and pairs them with track ids
 * from an album, artist, compilation or single track. Each playlist's melodies load in their own
 * inner stream and go into a PlaylistMetaDataModel. The whole result goes into one
 * ChoosePlaylistMetaDataModel. addMelodies takes the same login-and-token path but hands the ids
 * to the repository.
 */
package kg.o.music.domain.chooseplaylistdetails

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.BaseInteractor
import kg.o.music.domain.global.models.Melody

class ChoosePlaylistInteractor : BaseInteractor() {

    fun getChoosePlaylistDataWithAlbum(id: Long): Single<ChoosePlaylistMetaDataModel> {
        // toSingleDefault turns the completion into a placeholder value, so the chain can flatMap
        // to the token; if isLoginCompletable errors, no token or playlists are requested.
        return isLoginCompletable()
                .subscribeOn(Schedulers.io())
                .toSingleDefault("")
                .flatMap {
                    preferencesRepository.getToken()
                }
                .flatMap {
                    loadPlayLists(it, getAlbumTracksIds(id))
                }
    }

    fun getChoosePlaylistDataWithArtist(id: Long): Single<ChoosePlaylistMetaDataModel> {
        return isLoginCompletable()
                .subscribeOn(Schedulers.io())
                .toSingleDefault("")
                .flatMap {
                    preferencesRepository.getToken()
                }
                .flatMap {
                    loadPlayLists(it, getArtistTracksIds(id))
                }
    }

    fun getChoosePlaylistDataWithCompilation(ids: List<Long>): Single<ChoosePlaylistMetaDataModel> {
        return isLoginCompletable()
                .subscribeOn(Schedulers.io())
                .toSingleDefault("")
                .flatMap {
                    preferencesRepository.getToken()
                }
                .flatMap {
                    loadPlayLists(it, getCompilationsTracksIds(ids))
                }
    }

    fun getChoosePlaylistDataWithSingleTrack(id: Long): Single<ChoosePlaylistMetaDataModel> {
        return isLoginCompletable()
                .subscribeOn(Schedulers.io())
                .toSingleDefault("")
                .flatMap {
                    preferencesRepository.getToken()
                }
                .flatMap {
                    loadPlayLists(it, getSingleTrackId(id))
                }
    }

    fun addMelodies(id: Long, ids: List<Long>): Completable {
        return isLoginCompletable()
                .subscribeOn(Schedulers.io())
                .toSingleDefault("")
                .flatMap {
                    preferencesRepository.getToken()
                }
                .flatMapCompletable {
                    playlistRepositories.addMelodies(it, id, ids)
                }
    }

    private fun loadPlayLists(token: String, trackIds: Single<List<Long>>): Single<ChoosePlaylistMetaDataModel> {
        // A failed playlist request fails the whole Single, while melody failures per playlist do
        // not. Because flatMap merges the inner streams, list order follows which melody loads
        // finish first, not necessarily repository order.
        return playlistRepositories.getPlaylists(token)
                .flattenAsObservable {
                    it
                }
                .flatMap { playlist ->
                    Observable.zip(
                            Observable.just(playlist),
                            loadPlayListMelodies(token, playlist.id).toObservable(),
                            PlaylistMetaDataModel()
                    )
                }
                .toList()
                .flatMap {
                    // trackIds is only subscribed here, after all playlists have loaded; a fresh
                    // ChoosePlaylistMetaDataModel serves as the zip function.
                    Single.zip(
                            trackIds,
                            Single.just(it),
                            ChoosePlaylistMetaDataModel()
                    )
                }
    }

    /**
     * Errors from either the id request or getMelodiesByIds become an empty list, so the playlist
     * is still included, with no melodies.
     */
    private fun loadPlayListMelodies(token: String, id: Long): Single<List<Melody>> {
        return playlistRepositories
                .getPLaylistMelodies(token, id)
                .flatMap {
                    melodyRepository.getMelodiesByIds(it)
                }
                .onErrorResumeNext(Single.just(arrayListOf()))
    }

    /**
     * The emitted melody lists are flattened first, so several emissions join into one list of
     * ids.
     */
    private fun getAlbumTracksIds(id: Long): Single<List<Long>> {
        return melodyRepository.getAlbumMelodies(id, false)
                .subscribeOn(Schedulers.io())
                .flatMapIterable { it }
                .map { m -> m.melodyMarkerplaceId }
                .toList()
    }

    /**
     * No loading is needed: the given ids are used as they are, e.g. [3, 7] stays [3, 7].
     */
    private fun getCompilationsTracksIds(ids: List<Long>): Single<List<Long>> {
        return Single.just(ids)
    }

    /**
     * Wraps one id as a one-element list, so 5 becomes [5], the same shape the other id sources
     * produce.
     */
    private fun getSingleTrackId(id: Long): Single<List<Long>> {
        return Single.just(listOf(id))
    }
}
