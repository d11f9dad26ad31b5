/*
 * Reads, edits and deletes a subscriber's playlists. Each public method checks login, reads the
 * stored token on the io scheduler and passes it to the playlist repository. getPlayList also
 * loads the playlist's melodies and combines them with the playlist into one model.
 */
package kg.o.music.domain.playlistdetails

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.BaseSubscriberInteractor
import kg.o.music.domain.global.PlaylistInfoMetaDataModel
import kg.o.music.domain.global.models.PlaylistCreateStatus

class PlaylistDetailsInteractor : BaseSubscriberInteractor() {

    fun getPlayList(id: Long): Single<PlaylistInfoMetaDataModel> {
        return isLogin()
                .subscribeOn(Schedulers.io())
                .flatMap { preferencesRepository.getToken() }
                .flatMap { loadPlayList(it, id) }
    }

    /**
     * Takes only the first combined playlist-and-melodies value; if the melodies load ends without
     * emitting, elementAtOrError ends the Single in error.
     */
    private fun loadPlayList(token: String, id: Long): Single<PlaylistInfoMetaDataModel> {

        return playlistRepositories
                .getPlaylistById(token, id)
                .toFlowable()
                .flatMap {

                    Flowable.combineLatest(
                            Flowable.just(it),
                            loadPlayListMelodies(token, it.id).toFlowable(),
                            PlaylistInfoMetaDataModel()
                    )
                }
                .elementAtOrError(0)
    }

    /**
     * If the login check or token read fails, the repository is never called and the Completable
     * errors.
     */
    fun deleteTrackFromPlaylist(playlistId: Long, trackId: Long): Completable {

        return isLogin()
                .subscribeOn(Schedulers.io())
                .flatMap { preferencesRepository.getToken() }
                .flatMapCompletable { playlistRepositories.deleteTrackFromPlaylist(it, playlistId, trackId) }
    }

    fun deletePlaylist(playlistId: Long): Completable {

        return isLogin()
                .subscribeOn(Schedulers.io())
                .flatMap { preferencesRepository.getToken() }
                .flatMapCompletable { playlistRepositories.deletePlaylist(it, playlistId) }
    }

    /**
     * After trimming, valueOf needs the exact name of a PlaylistCreateStatus constant; a response
     * shorter than two characters or an unknown name throws and ends the Single in error.
     */
    fun editPlaylist(playlistId: Long, title: String): Single<PlaylistCreateStatus> {

        return isLogin()
                .subscribeOn(Schedulers.io())
                .flatMap { preferencesRepository.getToken() }
                .flatMap { playlistRepositories.editPlaylist(it, playlistId, title) }
                // The response is wrapped in one character on each side, e.g. quotes
                .map { it.substring(1, it.length - 1) }
                .map { PlaylistCreateStatus.valueOf(it) }
    }
}
