/*
 * Manages a user's playlists and favorites through the playlist service, and every method forwards
 * the caller's token unchanged as the first argument. Reads return Single, while most changes
 * return Completable. The exceptions are createPlaylist and editPlaylist, which return a
 * Single<String>. Playlist contents come back as melody ids only, so full Melody objects need a
 * second lookup through getMelodiesByIds.
 */
package kg.o.music.data.repositories

import io.reactivex.Completable
import io.reactivex.Single

import kg.o.music.data.network.ServiceFactory
import kg.o.music.data.network.services.PlaylistApiService
import kg.o.music.domain.global.models.Playlist
import kg.o.music.domain.global.models.PlaylistInfo
import kg.o.music.domain.global.repositories.PlaylistRepositories

class PlaylistRepositoryImpl : PlaylistRepositories {

    /**
     * Declared without an initializer, so the val must be assigned exactly once in init before any
     * method uses it.
     */
    private val playlistApiService: PlaylistApiService

    init {
        playlistApiService = ServiceFactory.playlistApiService
    }

    override fun getPlaylists(token: String): Single<List<Playlist>> {
        // The two trailing arguments are always null.
        return playlistApiService.getPlaylists(token, null, null)
    }

    override fun getPlaylistById(token: String, playlistId: Long): Single<PlaylistInfo> {
        return playlistApiService.getPLaylist(token, playlistId)
    }

    override fun getPLaylistMelodies(token: String, playlistId: Long): Single<List<Long>> {
        // Returns melody ids only, and getMelodiesByIds can turn them into Melody objects.
        return playlistApiService.retrieveMelodyFromPlaylist(token, playlistId)
    }

    override fun addMelodies(token: String, playlistId: Long, ids: List<Long>): Completable {
        // Adds a whole list of ids in one call, whereas deleteTrackFromPlaylist removes one track
        // per call.
        return playlistApiService.addMelodiesToPlaylist(token, playlistId, ids)
    }

    /**
     * Creates a playlist with the given title. Here ids may be null, and the result is a
     * Single<String> rather than a Completable.
     */
    override fun createPlaylist(token: String, title: String, ids: List<Long>?): Single<String> {
        return playlistApiService.addPlaylist(token, title, ids)
    }

    override fun addMelodiesToFavorite(token: String, ids: List<Long>): Completable {
        // The favorite methods take no playlistId, so the service identifies the favorites list
        // from the token alone.
        return playlistApiService.addMelodiesToFavoritePlaylist(token, ids)
    }

    override fun deleteMelodiesFromFavorite(token: String, ids: List<Long>): Completable {
        return playlistApiService.deleteMelodiesFromFavoritePlaylist(token, ids)
    }

    override fun checkTrackInFavorite(token: String, trackId: Long): Single<Boolean> {
        // Returns a Boolean answer for a single trackId.
        return playlistApiService.checkTrackInFavorite(token, trackId)
    }

    override fun deleteTrackFromPlaylist(
        token: String,
        playlistId: Long,
        trackId: Long
    ): Completable {
        // The argument order is token, playlistId, trackId, the same order as this method's own
        // parameters.
        return playlistApiService.deleteMelodyFromPlaylist(token, playlistId, trackId)
    }

    override fun deletePlaylist(token: String, playlistId: Long): Completable {
        // Deletes the whole playlist identified by playlistId.
        return playlistApiService.deletePlaylist(token, playlistId)
    }

    override fun editPlaylist(token: String, playlistId: Long, title: String): Single<String> {
        // Renames the playlist and, like createPlaylist, returns a String instead of completing
        // without a value.
        return playlistApiService.editPlaylists(token, playlistId, title)
    }
}
