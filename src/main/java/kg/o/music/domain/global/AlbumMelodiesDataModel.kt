/*
 * Pairs an album with its melodies as a BiFunction, so two reactive results can merge into one
 * object.
 */
package kg.o.music.domain.global

import io.reactivex.functions.BiFunction

import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Melody

class AlbumMelodiesDataModel: BiFunction<Album, List<Melody>, AlbumMelodiesDataModel> {

    lateinit var album: Album
    lateinit var melodies: List<Melody>

    /**
     * Mutates and returns this same instance.
     */
    override fun apply(album: Album, melodies: List<Melody>): AlbumMelodiesDataModel {
        this.album = album
        this.melodies = melodies
        return this
    }
}
