/*
 * Zip function that pairs one playlist with its melodies by writing both into lateinit fields and
 * returning itself, so each zip needs its own instance or a later call overwrites the earlier
 * result.
 */
package kg.o.music.domain.chooseplaylistdetails

import io.reactivex.functions.BiFunction
import kg.o.music.domain.global.models.Melody
import kg.o.music.domain.global.models.Playlist

class PlaylistMetaDataModel : BiFunction<Playlist, List<Melody>, PlaylistMetaDataModel> {

    lateinit var playlist: Playlist
    lateinit var melodies: List<Melody>

    override fun apply(playlist: Playlist, melodies: List<Melody>): PlaylistMetaDataModel {
        this.playlist = playlist
        this.melodies = melodies
        return this
    }
}
