/*
 * Serves as the four-way zip combiner for a genre page, holding genre metadata plus album, melody
 * and artist lists.
 */
package kg.o.music.domain.genredetails

import io.reactivex.functions.Function4
import kg.o.music.domain.genresdetails.GenreMetaDataModel
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Melody

class GenreDataModel: Function4<GenreMetaDataModel, List<Album>, List<Melody>, List<Artist>, GenreDataModel> {
    lateinit var genreMetaData: GenreMetaDataModel
    lateinit var randomAlbums: List<Album>
    lateinit var sixRandomMelodies: List<Melody>
    lateinit var sixRandomArtists: List<Artist>

    /**
     * Stores the lists as given, with no size check, and returns this same object, so each call
     * overwrites what the previous call set.
     */
    @Throws(Exception::class)
    override fun apply(genreMetaData: GenreMetaDataModel, randomAlbums: List<Album>,
                       sixRandomMelodies: List<Melody>, sixRandomArtists: List<Artist>): GenreDataModel {
        this.genreMetaData = genreMetaData
        this.randomAlbums = randomAlbums
        this.sixRandomMelodies = sixRandomMelodies
        this.sixRandomArtists = sixRandomArtists
        return this
    }

}
