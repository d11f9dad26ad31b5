/*
 * Holds the seven home-screen lists and also acts as the RxJava Function7 that fills them: a zip
 * passes one value from each source to apply, which stores them on this instance and returns it.
 * The fields are lateinit, so reading one before apply has run throws
 * UninitializedPropertyAccessException.
 */
package kg.o.music.domain.homedetails

import io.reactivex.functions.Function7
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Compilation
import kg.o.music.domain.global.models.Genre
import kg.o.music.domain.global.models.Melody

class HomeDataModel: Function7<List<Melody>, List<Melody>, List<Compilation>, List<Melody>, List<Album>, List<Artist>, List<Genre>, HomeDataModel> {
    lateinit var fourRandomMelodies: List<Melody>
    lateinit var fiveRandomNoveltyMelodies: List<Melody>
    lateinit var fiveRandomCollections: List<Compilation>
    lateinit var mostListenedMelodies: List<Melody>
    lateinit var noveltyAlbums: List<Album>
    lateinit var homeArtistPreviewList: List<Artist>
    lateinit var popularGenres: List<Genre>

    // Zipper: stores every home section into this instance and returns it
    override fun apply(fourRandomMelodies: List<Melody>, fiveRandomNoveltyMelodies: List<Melody>, fiveRandomCollections: List<Compilation>, mostListenedMelodies: List<Melody>, noveltyAlbums: List<Album>, homeArtistPreviewList: List<Artist>, popularGenres: List<Genre>): HomeDataModel {
        // apply returns this rather than a new object, so a single instance used as the zipper is
        // the same object on every emission, and each call overwrites the previous lists.
        this.fourRandomMelodies = fourRandomMelodies
        this.fiveRandomNoveltyMelodies = fiveRandomNoveltyMelodies
        this.fiveRandomCollections = fiveRandomCollections
        this.mostListenedMelodies = mostListenedMelodies
        this.noveltyAlbums = noveltyAlbums
        this.homeArtistPreviewList = homeArtistPreviewList
        this.popularGenres = popularGenres
        return this
    }
}
