/*
 * Turns AppBarLayout offset callbacks into a fraction collapsed and a coarse state, and hands both
 * to onStateChanged. A stored last offset makes a repeated offset produce no callback.
 */
package kg.o.music.presentation.ui.global.commons

import android.support.design.widget.AppBarLayout

abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    companion object {
        val APP_BAR_STATE_ZERO = 0f
        val APP_BAR_STATE_HALF = 0.5f
        val APP_BAR_STATE_THREE_QUARTER = 0.75f
    }

    private var mLastSavedOffset = 0

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State, value: Float)

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        if (offsetNotDetected(offset)) return

        val totalScrollRange = appBarLayout.totalScrollRange.toFloat()
        // The offset is negative while collapsing: with a range of 200, offset 0 gives 0
        // (EXPANDED), -100 gives 0.5 (IDLE), and -200 gives 1 (COLLAPSED).
        val abs = Math.abs(offset / totalScrollRange)
        val state: State = when (abs) {
            0f -> State.EXPANDED
            1f -> State.COLLAPSED
            else -> State.IDLE
        }

        onStateChanged(appBarLayout, state, abs)
    }

    /**
     * Returns true when the offset equals the previous one; since the stored value starts at 0, a
     * first callback with offset 0 is skipped.
     */
    private fun offsetNotDetected(offset: Int): Boolean {
        return if (mLastSavedOffset != offset) {
            mLastSavedOffset = offset
            false
        } else {
            true
        }
    }
}
