/*
 * Declares playlist and favourites operations, each taking the session token first. Reads,
 * creation and editing return a Single with one value, while adding and deleting return a
 * Completable that only signals success or error.
 */
package kg.o.music.domain.global.repositories

import io.reactivex.Completable
import io.reactivex.Single
import kg.o.music.domain.global.models.Playlist
import kg.o.music.domain.global.models.PlaylistInfo

interface PlaylistRepositories {
    fun getPlaylists(token: String): Single<List<Playlist>>
    /**
     * ids is nullable, so a playlist can be created without passing any melodies.
     */
    fun createPlaylist(token: String, title: String, ids: List<Long>?): Single<String>
    fun getPlaylistById(token: String, playlistId: Long): Single<PlaylistInfo>
    /**
     * Yields melody ids only; getMelodiesByIds in MelodyRepository can turn them into Melody
     * objects.
     */
    fun getPLaylistMelodies(token: String, playlistId: Long): Single<List<Long>>
    fun addMelodies(token: String, playlistId: Long, ids: List<Long>): Completable
    fun deletePlaylist(token: String, playlistId: Long): Completable
    fun editPlaylist(token: String, playlistId: Long, title : String): Single<String>
    fun checkTrackInFavorite(token: String, trackId: Long): Single<Boolean>
    fun deleteMelodiesFromFavorite(token: String, ids: List<Long>): Completable
    fun addMelodiesToFavorite(token: String, ids: List<Long>): Completable
    fun deleteTrackFromPlaylist(token: String, playlistId: Long, trackId: Long): Completable
}
