/*
 * Adds playback highlighting on top of the list base and redraws only the affected rows.
 * Subclasses call isMelodyPlaying from their binding.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

abstract class AbsMelodyAdapter<T : RecyclerView.ViewHolder>(items: List<MelodyModel>) : AbsBaseAdapter<MelodyModel, T>(items) {

    private var isPlaying = false
    /**
     * -1 means no row has been selected yet, so no row needs redrawing.
     */
    private var playingPosition = -1

    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        if (playingPosition != -1)
            notifyItemChanged(playingPosition)
    }

    fun setPlayingPosition(position: Int) {
        val old = playingPosition
        playingPosition = position
        notifyItemChanged(position)
        // The previous row is also redrawn so it loses its playing state. For example, moving from
        // 2 to 5 refreshes 5, then 2.
        if (old != -1)
            notifyItemChanged(old)
    }

    /**
     * True only for the selected row, and only while playback is on.
     */
    fun isMelodyPlaying(position: Int) = isPlaying && playingPosition == position
}
