/*
 * Pairs a Playlist with its melodies, usable as an RxJava BiFunction combiner.
 */
package kg.o.music.domain.global

import io.reactivex.functions.BiFunction

import kg.o.music.domain.global.models.Melody
import kg.o.music.domain.global.models.Playlist

class PlaylistMetaDataModel : BiFunction<Playlist, List<Melody>, PlaylistMetaDataModel> {

    /**
     * Both lateinit fields throw if read before apply has run.
     */
    lateinit var playlist: Playlist
    lateinit var melodies: List<Melody>

    /**
     * Returns the mutated receiver itself, not a fresh object.
     */
    override fun apply(playlist: Playlist, melodies: List<Melody>): PlaylistMetaDataModel {
        this.playlist = playlist
        this.melodies = melodies

        return this
    }
}
