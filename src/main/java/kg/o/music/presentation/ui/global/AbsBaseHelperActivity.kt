/*
 * Base for tutorial-style activities that page through WelcomeTutorialAdapter and mark the current
 * page with a row of dot images. Subclasses call initComponents, then assign viewPager and
 * dotArray, then call prepareViewPager; in any other order the non-null assertions fail.
 */
package kg.o.music.presentation.ui.global

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.widget.ImageView

import kg.o.music.R
import kg.o.music.presentation.ui.tutorialdetails.WelcomeTutorialAdapter

abstract class AbsBaseHelperActivity: BaseMvpActivity() {

    protected var viewPager:ViewPager? = null
    private var adapter: WelcomeTutorialAdapter? = null
    protected var dotArray:Array<ImageView>? = null

    private var active: Drawable? = null
    private var inactive: Drawable? = null

    protected open fun initComponents() {
        active = ContextCompat.getDrawable(this, R.drawable.circle_active)
        inactive = ContextCompat.getDrawable(this, R.drawable.circle_inactive)
        adapter = WelcomeTutorialAdapter(this)
    }

    protected fun prepareViewPager() {
        updateDotsColor(0)
        viewPager!!.adapter = adapter

        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
            }

            // position is the leftmost page on screen, so when swiping from page 0 to 1 the first
            // dot stays active until the swipe settles.
            override fun onPageScrolled(position: Int, p1: Float, p2: Int) {
                updateDotsColor(position)
            }

            override fun onPageSelected(p0: Int) {
            }

        })
    }

    protected fun updateDotsColor(page: Int) {
        // Only the dot at index page is active: with three dots and page 1 the middle one lights,
        // and a page past the last dot leaves all of them inactive.
        dotArray!!.forEachIndexed { index, _ ->
            val drawableToSet: Drawable? = if (index == page) active else inactive
            dotArray!![index].setImageDrawable(drawableToSet)
        }
    }
}
