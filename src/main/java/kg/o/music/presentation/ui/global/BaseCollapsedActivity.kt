/*
 * Lets collapsing-toolbar activities turn app bar scrolling on or off together with the content's
 * nested scrolling.
 */
package kg.o.music.presentation.ui.global

import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.view.View

abstract class BaseCollapsedActivity : BaseMvpActivity() {

    fun setupAppbarScrolling(content: View, appBarLayout: AppBarLayout, isEnabled: Boolean) {
        content.isNestedScrollingEnabled = isEnabled

        // Disabling scrolling also collapses the bar, with animation, through the two-argument
        // overload.
        expandAppBar(appBarLayout, isEnabled)

        // The bar must sit in a CoordinatorLayout, and an existing behavior other than
        // AppBarLayout.Behavior makes the later cast throw.
        val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        if (params.behavior == null) {
            params.behavior = AppBarLayout.Behavior()
        }
        (params.behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout) = isEnabled
        })
    }

    fun expandAppBar(appBarLayout: AppBarLayout, expanded: Boolean) {
        expandAppBar(appBarLayout, expanded, true)
    }

    fun expandAppBar(appBarLayout: AppBarLayout, expanded: Boolean, isAnimated: Boolean) {
        appBarLayout.setExpanded(expanded, isAnimated)
    }
}
