/*
 * Serves artist lists, single artists and artist search through three services from
 * ServiceFactory, returning each stream as the service produces it. The tag service supplies both
 * the genre preview and the home preview, and the two differ only in the tag id. The search
 * service supplies the paged matches and, through a separate request, their total.
 */
package kg.o.music.data.repositories

import io.reactivex.Flowable

import kg.o.music.data.network.ServiceFactory
import kg.o.music.data.network.services.ArtistApiService
import kg.o.music.data.network.services.SearchApiService
import kg.o.music.data.network.services.TagApiService
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.repositories.ArtistRepository

class ArtistRepositoryImpl : ArtistRepository {

    private val tagApiService: TagApiService = ServiceFactory.tagApiService
    private val artistApiService: ArtistApiService = ServiceFactory.artistApiService
    private val searchApiService: SearchApiService = ServiceFactory.searchApiService

    companion object {
        /**
         * The fixed tag id used only by getHomeArtistPreviewList.
         */
        private const val TAG_PERFORMERS = 18L
    }

    override fun getSixGenreArtists(id: Long): Flowable<List<Artist>> {
        return tagApiService.getArtistsByTagPageable(id, 1, 6, null, false, null)
    }

    override fun getHomeArtistPreviewList(): Flowable<List<Artist>> {
        // Sends the same request as getSixGenreArtists(TAG_PERFORMERS).
        return tagApiService.getArtistsByTagPageable(TAG_PERFORMERS, 1, 6, null, false, null)
    }

    override fun getAllArtists(): Flowable<List<Artist>> {
        // Passes null for both page and pageSize, so no paging values are sent.
        return getAllArtistsPageable(null, null)
    }

    override fun getAllArtistsPageable(page: Int?, pageSize: Int?): Flowable<List<Artist>> {
        // The sort value is always "title", and the last two arguments are always null.
        return artistApiService.allArtists(page, pageSize, "title", null, null)
    }

    override fun getArtistById(id: Long): Flowable<Artist> {
        return artistApiService.artistById(id)
    }

    override fun findArtists(text: String): Flowable<List<Artist>> {
        // Short preview: page 1 with a pageSize of 3.
        return findArtists(text, 1, 3)
    }

    override fun findArtists(text: String, page: Int?, pageSize: Int?): Flowable<List<Artist>> {
        return searchApiService.artistsByTitlePageable(
            text, page, pageSize, null, null, null
        )
    }

    override fun findArtistsCount(text: String): Flowable<Int> {
        // Returns the total as a separate request, independent of any page fetched by findArtists.
        return searchApiService.artistsCount(text)
    }
}
