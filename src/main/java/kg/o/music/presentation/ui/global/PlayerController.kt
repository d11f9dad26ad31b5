/*
 * Playback commands: previous, next, play the item at a position, and toggle.
 */
package kg.o.music.presentation.ui.global

interface PlayerController {
    fun playPrev()
    fun playNext()
    fun playPosition(position: Int)
    fun toggle()
}
