package kg.o.music.domain.albumdetails

import io.reactivex.functions.Function5
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Genre
import kg.o.music.domain.global.models.Melody

/**
 * Acts as its own combiner: apply overwrites the fields and returns this, so every emission from
 * one combine is the same mutable instance. albums holds the artist's other albums.
 */
class AlbumDataModel : Function5<Album, Artist, List<Melody>, List<Album>, List<Genre>, AlbumDataModel> {
    lateinit var album: Album
    lateinit var artist: Artist
    lateinit var melodies: List<Melody>
    lateinit var albums: List<Album>
    lateinit var genres: List<Genre>

    override fun apply(
        album: Album,
        artist: Artist,
        melodies: List<Melody>,
        albums: List<Album>,
        genres: List<Genre>
    ): AlbumDataModel {
        // Fields stay uninitialised until the first apply; reading them earlier throws.
        return this.also {
            this.album = album
            this.artist = artist
            this.melodies = melodies
            this.albums = albums
            this.genres = genres
        }
    }
}
