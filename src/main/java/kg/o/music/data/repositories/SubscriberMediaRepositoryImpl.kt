/*
 * Every method hands its arguments unchanged to the subscriber-media API service and returns that
 * service's Completable or Single as it is, with no scheduler, mapping or error handling added
 * here. The service object is taken from ServiceFactory when the repository is constructed and
 * used for every call after that.
 */
package kg.o.music.data.repositories

import io.reactivex.Completable
import io.reactivex.Single

import kg.o.music.data.network.ServiceFactory
import kg.o.music.data.network.services.SubscriberMediaApiService
import kg.o.music.domain.global.repositories.SubscriberMediaRepository

class SubscriberMediaRepositoryImpl : SubscriberMediaRepository {

    /**
     * Read once per repository instance, so all calls on one repository go through the same
     * service object.
     */
    private val subscriberMediaApiService: SubscriberMediaApiService = ServiceFactory.subscriberMediaApiService

    override fun addTracksToMedia(token: String, trackIds: LongArray): Completable {
        return subscriberMediaApiService.addTrackToMedia(token, trackIds)
    }

    /**
     * The ids arrive exactly as the service emits them; nothing here sorts them or removes
     * duplicates.
     */
    override fun getRecLibMelodiesIds(token: String): Single<List<Long>> {
        return subscriberMediaApiService.getAllTracksFromMedia(token)
    }

    /**
     * Asks for every saved album id at once: from and max_results are left out.
     */
    override fun getRecLibAlbumsIds(token: String): Single<List<Long>> {
        return subscriberMediaApiService.getAllAlbumsFromMedia(token, null, null)
    }

    override fun deleteTrackFromMedia(token: String, trackId: Long): Completable {
        return subscriberMediaApiService.deleteTracksFromMedia(token, trackId)
    }

    override fun deleteAlbumFromMedia(token: String, albumId: Long): Completable {
        return subscriberMediaApiService.deleteAlbumFromMedia(token, albumId)
    }

    override fun addAlbumToMedia(token: String, albumId: Long): Completable {
        return subscriberMediaApiService.addAlbumToMedia(token, albumId)
    }

    override fun checkAlbumInMedia(token: String, albumId: Long): Single<Boolean> {
        return subscriberMediaApiService.checkAlbumInMedia(token, albumId)
    }
}
