/*
 * Holds the mini player's mutable title, artist, duration, progress and playing flag.
 */
package kg.o.music.presentation.ui.global.views

data class PlayerViewState(
    var title: String,
    var artist: String,
    var maxDuration: Int,
    var progress: Int,
    var isPLaying: Boolean
)
