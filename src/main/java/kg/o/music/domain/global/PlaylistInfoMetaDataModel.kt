/*
 * Pairs a PlaylistInfo with its melody list. Implementing RxJava's BiFunction lets one instance
 * act as the combiner in operators like zip.
 */
package kg.o.music.domain.global

import io.reactivex.functions.BiFunction

import kg.o.music.domain.global.models.Melody
import kg.o.music.domain.global.models.PlaylistInfo

class PlaylistInfoMetaDataModel: BiFunction<PlaylistInfo, List<Melody>, PlaylistInfoMetaDataModel> {

    lateinit var playlist: PlaylistInfo
    lateinit var melodies: List<Melody>

    /**
     * Overwrites both fields and returns this same instance, so reusing one combiner replaces its
     * earlier result.
     */
    override fun apply(playlist: PlaylistInfo, melodies: List<Melody>): PlaylistInfoMetaDataModel {
        this.playlist = playlist
        this.melodies = melodies

        return this
    }
}
