/*
 * Pages between AuthFragment and WhyRegFragment. Both instances are created once, when the adapter
 * is built, and getItem returns those same objects. The pages are titled with the enter and
 * registration strings.
 */
package kg.o.music.presentation.ui.authdetails

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import kg.o.music.R
import kg.o.music.presentation.ui.global.BaseMvpFragment

class AuthPagerAdapter(
        private val context: Context,
        fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    var fragments: Array<BaseMvpFragment> = arrayOf(AuthFragment.newInstance(), WhyRegFragment.newInstance())

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size

    /**
     * Only positions 0 and 1 have titles, and any other position gets null.
     */
    override fun getPageTitle(position: Int): CharSequence? = when (position) {
        0 -> context.resources.getString(R.string.enter)
        1 -> context.resources.getString(R.string.registration)
        else -> null
    }
}
