/*
 * Hands out five theme colors in turn rather than at random, advancing a shared counter on each
 * call.
 */
package kg.o.music.presentation.ui.global

import android.content.Context
import android.support.v4.content.ContextCompat

import kg.o.music.R

object RandomColorManager {
    private val colors = arrayListOf(R.color.blue, R.color.purple, R.color.punk, R.color.yellow, R.color.red)
    var count = 0

    fun getRandomColor(context: Context): Int {
        count++
        when (count % 5) {
            0 -> return ContextCompat.getColor(context, colors[0])
            1 -> return ContextCompat.getColor(context, colors[1])
            2 -> return ContextCompat.getColor(context, colors[2])
            3 -> return ContextCompat.getColor(context, colors[3])
            4 -> return ContextCompat.getColor(context, colors[4])
            else -> return ContextCompat.getColor(context, colors[0])
        }
    }
}
