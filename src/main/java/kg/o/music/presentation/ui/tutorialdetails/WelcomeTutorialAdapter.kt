/*
 * Feeds the pager two fixed slide layouts, inflating one per position on demand. The inflated view
 * itself serves as the page key, so isViewFromObject compares by identity and destroyItem removes
 * that same view.
 */
package kg.o.music.presentation.ui.tutorialdetails

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kg.o.music.R

class WelcomeTutorialAdapter(context: Context) : PagerAdapter() {

    private val layouts = intArrayOf(R.layout.view_welcome_slide_1, R.layout.view_welcome_slide_2)

    private val inflater = LayoutInflater.from(context)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without attaching so it is added exactly once, below; a position at or above
        // getCount makes the array lookup throw.
        val layout = inflater.inflate(layouts[position], container, false)
        container.addView(layout)

        return layout
    }

    override fun getCount() = layouts.size

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any) = view === obj
}
