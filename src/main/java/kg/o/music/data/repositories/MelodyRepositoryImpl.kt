/*
 * Answers every melody query by delegating to one of seven services from ServiceFactory: random,
 * tag, top charts, artist, album, search and a plain melody service. Most methods return Flowable,
 * and only getMelodiesByIds returns a Single. Several methods are fixed-size presets of a paged
 * method, so a change to the paged call also changes its preset. TAG_NOVELTY ties four of the
 * methods to one tag.
 */
package kg.o.music.data.repositories

import io.reactivex.Flowable
import io.reactivex.Single

import kg.o.music.data.network.ServiceFactory
import kg.o.music.data.network.services.AlbumApiService
import kg.o.music.data.network.services.ArtistApiService
import kg.o.music.data.network.services.MelodyApiService
import kg.o.music.data.network.services.MelodyRandomApiService
import kg.o.music.data.network.services.SearchApiService
import kg.o.music.data.network.services.TagApiService
import kg.o.music.data.network.services.TopApiService
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Melody
import kg.o.music.domain.global.repositories.MelodyRepository

class MelodyRepositoryImpl : MelodyRepository {

    private val melodyRandomApiService: MelodyRandomApiService = ServiceFactory.melodyRandomApiService
    private val tagApiService: TagApiService = ServiceFactory.tagApiService
    private val topApiService: TopApiService = ServiceFactory.topApiService
    private val artistApiService: ArtistApiService = ServiceFactory.artistApiService
    private val albumApiService: AlbumApiService = ServiceFactory.albumApiService
    private val searchApiService: SearchApiService = ServiceFactory.searchApiService
    private val melodyApiService: MelodyApiService = ServiceFactory.melodyApiService

    companion object {
        /**
         * Used by getFourRandomMelodies, getFiveRandomNoveltyMelodies, getSortedByLikesMelodies
         * and getNoveltyMelodiesSortedByIdMmp.
         */
        private const val TAG_NOVELTY = 72L
    }

    override fun getFourRandomMelodies(): Flowable<List<Melody>> {
        // Asks the random service for page 1 of 4, sorted by "title".
        return melodyRandomApiService.getRandomMelodiesPageableByTag(
            TAG_NOVELTY.toInt(),
            1,
            4,
            "title",
            true,
            true
        )
    }

    override fun getFiveRandomNoveltyMelodies(): Flowable<List<Melody>> {
        // This call matches getNoveltyMelodiesSortedByIdMmp(1, 5) except for its last argument,
        // true here and null there.
        return tagApiService.getMelodiesByTagPageable(
            TAG_NOVELTY,
            1,
            5,
            "id_mmp",
            false,
            true
        )
    }

    override fun getMostListenedMelodies(): Flowable<List<Melody>> {
        // Preset for the paged method: page 1 with a pageSize of 5.
        return getMostListenedMelodies(1, 5)
    }

    override fun getMostListenedMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> {
        return topApiService.getTopListens(
            page,
            pageSize,
            null,
            true,
            null
        )
    }

    override fun getFiveGenreMelodies(id: Long): Flowable<List<Melody>> {
        // No sort value is sent, which sets this call apart from getSixMelodies and
        // getGenreMelodies, both of which sort by "hits".
        return tagApiService.getMelodiesByTagPageable(
            id,
            1,
            5,
            null,
            false,
            null
        )
    }

    override fun getSixMelodies(id: Long): Flowable<List<Melody>> {
        // Sends the same request as getGenreMelodies(id, 1, 6).
        return tagApiService.getMelodiesByTagPageable(
            id,
            1,
            6,
            "hits",
            false,
            null
        )
    }

    override fun getMelodiesByArtist(artist: Artist): Flowable<List<Melody>> {
        // Fixed page 1 with a pageSize of 5, which is the same request as
        // getMelodiesByArtistId(artist.id, 1, 5).
        return artistApiService.artistMelodies(
            artist.id,
            1,
            5,
            null,
            null,
            null
        )
    }

    override fun getMelodiesByArtistId(id: Long, page: Int, pageSize: Int): Flowable<List<Melody>> {
        return artistApiService.artistMelodies(
            id,
            page,
            pageSize,
            null,
            null,
            null
        )
    }

    override fun getAlbumMelodies(album: Album): Flowable<List<Melody>> {
        // Sends the same request as getAlbumMelodies(album.id, false).
        return albumApiService.oneAlbumMelodies(
            album.id,
            null,
            null,
            null,
            false,
            null
        )
    }

    override fun findMelodies(text: String): Flowable<List<Melody>> {
        // Short preview: page 1 with a pageSize of 3.
        return findMelodies(text, 1, 3)
    }

    override fun findMelodies(text: String, page: Int, pageSize: Int): Flowable<List<Melody>> {
        return searchApiService.melodiesByTitlePageable(
            text,
            page,
            pageSize,
            null,
            null,
            null
        )
    }

    override fun findMelodiesCount(text: String): Flowable<Int> {
        // The total comes from melodiesCount, not from the paged list.
        return searchApiService.melodiesCount(text)
    }

    override fun getGenreMelodies(idTag: Long, page: Int, pageSize: Int): Flowable<List<Melody>> {
        // A tag listing sorted by "hits", with a false fifth argument and a null sixth argument.
        return tagApiService.getMelodiesByTagPageable(
            idTag,
            page,
            pageSize,
            "hits",
            false,
            null
        )
    }

    override fun getSortedByLikesMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> {
        // Sends the same request as getGenreMelodies(TAG_NOVELTY, page, pageSize).
        return tagApiService.getMelodiesByTagPageable(
            TAG_NOVELTY,
            page,
            pageSize,
            "hits",
            false,
            null
        )
    }

    override fun getTopDownloadedMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> {
        // Uses the same argument pattern as getTopListens and getRadioHits: null, true, null after
        // the paging values.
        return topApiService.getTopDownloaded(page, pageSize, null, true, null)
    }

    override fun getNoveltyMelodiesSortedByIdMmp(page: Int, pageSize: Int): Flowable<List<Melody>> {
        return tagApiService.getMelodiesByTagPageable(
            TAG_NOVELTY,
            page,
            pageSize,
            "id_mmp",
            false,
            null
        )
    }

    override fun getRadioHitsMelodies(page: Int, pageSize: Int): Flowable<List<Melody>> {
        return topApiService.getRadioHits(page, pageSize, null, true, null)
    }

    override fun getMelodiesByIds(ids: List<Long>): Single<List<Melody>> {
        // The ids are forwarded as given, and their order and any duplicates are left to the
        // service.
        return melodyApiService.getMelodiesByIds(ids)
    }

    override fun getArtistMelodies(id: Long): Flowable<List<Melody>> {
        // Makes one request for page 1 with a fixed pageSize of 223, and no later pages are
        // fetched.
        return artistApiService.artistMelodies(id, 1, 223, null, null, null)
    }

    override fun getAlbumMelodies(id: Long, asc: Boolean?): Flowable<List<Melody>> {
        // A null asc is forwarded as null, while getAlbumMelodies(album) always sends false.
        return albumApiService.oneAlbumMelodies(id, null, null, null, asc, null)
    }
}
