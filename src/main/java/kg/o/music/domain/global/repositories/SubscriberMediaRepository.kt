/*
 * Declares the user's media library operations for tracks and albums, each keyed by the session
 * token; adding tracks takes a LongArray of primitive longs, while the ids read back arrive as
 * List<Long>.
 */
package kg.o.music.domain.global.repositories

import io.reactivex.Completable
import io.reactivex.Single

interface SubscriberMediaRepository{
    fun addTracksToMedia(token: String, trackIds: LongArray): Completable
    fun getRecLibMelodiesIds(token: String): Single<List<Long>>
    fun getRecLibAlbumsIds(token: String): Single<List<Long>>
    fun deleteTrackFromMedia(token: String, trackId: Long): Completable
    fun deleteAlbumFromMedia(token: String, albumId: Long): Completable
    fun addAlbumToMedia(token: String, albumId: Long): Completable
    fun checkAlbumInMedia(token: String, albumId: Long): Single<Boolean>
}
