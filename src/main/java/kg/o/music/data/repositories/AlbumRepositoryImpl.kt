/*
 * Serves album lists and single albums by passing each request straight to one of four network
 * services taken from ServiceFactory. Every method is a one-line delegation, so each result
 * depends only on the literal arguments chosen here, and nothing is mapped, cached or caught on
 * the way. Search works as two separate requests: findAlbums returns a page of matches and
 * findAlbumsCount returns the total.
 */
package kg.o.music.data.repositories

import io.reactivex.Flowable

import kg.o.music.data.network.ServiceFactory
import kg.o.music.data.network.services.AlbumApiService
import kg.o.music.data.network.services.ArtistApiService
import kg.o.music.data.network.services.SearchApiService
import kg.o.music.data.network.services.TagApiService
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.repositories.AlbumRepository

class AlbumRepositoryImpl : AlbumRepository {

    /**
     * Each service field is read from ServiceFactory once, when the repository is constructed, and
     * is never reassigned.
     */
    private val albumApiService: AlbumApiService = ServiceFactory.albumApiService
    private val artistApiService: ArtistApiService = ServiceFactory.artistApiService
    private val tagApiService: TagApiService = ServiceFactory.tagApiService
    private val searchApiService: SearchApiService = ServiceFactory.searchApiService

    override fun getNoveltyAlbums(): Flowable<List<Album>> {
        // Passes the fixed leading values 1 and 6, with nulls and false in the remaining
        // positions.
        return albumApiService.listAlbums(1, 6, null, false, null)
    }

    override fun getSixRandomGenreAlbums(id: Long): Flowable<List<Album>> {
        return tagApiService.getAlbumsByTagPageable(id, 1, 6, null, false, null)
    }

    override fun getAlbumsByArtistId(id: Long): Flowable<List<Album>> {
        // This call differs from getAlbumsByArtist only in its fifth argument, false here and true
        // there, so the two calls are not interchangeable for the same artist id.
        return artistApiService.artistAlbums(id, null, null, null, false, null)
    }

    override fun getAlbumsByArtist(artist: Artist): Flowable<List<Album>> {
        return artistApiService.artistAlbums(artist.id, null, null, null, true, null)
    }

    override fun getAlbumById(id: Long): Flowable<Album> {
        return albumApiService.oneAlbum(id)
    }

    override fun findAlbums(text: String): Flowable<List<Album>> {
        // Short preview search: findAlbums("rock") sends exactly the request that
        // findAlbums("rock", 1, 3) sends.
        return findAlbums(text, 1, 3)
    }

    override fun findAlbums(text: String, page: Int?, pageSize: Int?): Flowable<List<Album>> {
        // A null page or pageSize is forwarded as null, and the last three arguments are always
        // null.
        return searchApiService.albumsByTitlePageable(text, page, pageSize, null, null, null)
    }

    /**
     * The total comes from albumsCount, which is a separate call from the paged list query.
     */
    override fun findAlbumsCount(text: String): Flowable<Int> {
        return searchApiService.albumsCount(text)
    }
}
