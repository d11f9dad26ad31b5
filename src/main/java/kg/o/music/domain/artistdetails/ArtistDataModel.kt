/*
 * Serves as the combiner for four reactive streams. Each apply call writes the artist, albums,
 * melodies and genres into this object's fields and returns the same instance, so every emission
 * shares one mutable object.
 */
package kg.o.music.domain.artistdetails

import io.reactivex.functions.Function4
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Genre
import kg.o.music.domain.global.models.Melody

class ArtistDataModel : Function4<Artist, List<Album>, List<Melody>, List<Genre>, ArtistDataModel> {
    lateinit var artist: Artist
    lateinit var albums: List<Album>
    lateinit var melodies: List<Melody>
    lateinit var genres: List<Genre>

    override fun apply(
        artist: Artist,
        albums: List<Album>,
        melodies: List<Melody>,
        genres: List<Genre>
    ): ArtistDataModel {
        // Returns this, not a copy. The fields stay unset until the first apply.
        return this.also {
            this.artist = artist
            this.albums = albums
            this.melodies = melodies
            this.genres = genres
        }

    }
}
