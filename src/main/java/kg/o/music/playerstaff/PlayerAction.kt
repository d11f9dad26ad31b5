/*
 * Declares player controls: set a melody, toggle, and seek to a position.
 */
package kg.o.music.playerstaff

import kg.o.music.domain.global.models.Melody

interface PlayerAction {

    fun setMelody(melody: Melody)

    fun toggleMelody()

    fun toggleMelody(melody: Melody)

    fun seekTo(position: Long)
}
