/*
 * Tests of the information pages reached from the drawer's info item, built on startHome. openInfo
 * selects the drawer item and waits for InfoFragment. For each page that Home starts,
 * checkPageAndBack pauses Home, follows the started activity, checks the page's toolbar title and
 * text, taps the up button, waits for the page to finish and resumes Home. Other tests check the
 * version text, a page opened only through the router's key, and the privacy link's browser
 * Intent.
 */
package kg.o.music

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.design.widget.NavigationView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import kg.o.music.presentation.ui.homedetails.HomeActivity
import kg.o.music.presentation.ui.infodetails.AboutFuntoneActivity
import kg.o.music.presentation.ui.infodetails.AboutServiceActivity
import kg.o.music.presentation.ui.infodetails.InfoFragment
import kg.o.music.presentation.ui.infodetails.RightHoldersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Issue 11: the information pages, from the drawer's info item. */
@RunWith(RobolectricTestRunner::class)
class InfoTest {

    /**
     * Returns the controller rather than the activity, so checkPageAndBack can pause and resume
     * Home.
     */
    private fun openInfo(): ActivityController<HomeActivity> {
        val home = startHome()
        home.get().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.menu_info, 0)
        AppHost.waitFor { home.get().supportFragmentManager.findFragmentById(R.id.content) is InfoFragment }
        return home
    }

    /** Opens the page that a tap on Home started, checks its title and text, and goes back with the toolbar's up button. */
    private fun <T : Activity> checkPageAndBack(home: ActivityController<HomeActivity>, cls: Class<T>, title: Int, text: Int) {
        // Pauses Home before following the started page, as Android would when that page comes to
        // the front.
        home.pause()
        val page = AppHost.follow<Activity>(home.get())
        assertEquals(cls, page.javaClass)
        val toolbar = page.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(page.getString(title), toolbar.title)
        assertEquals(page.getString(text), page.findViewById<TextView>(R.id.text).text.toString())
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // The page finishes asynchronously after the up tap, so the test waits for isFinishing
        // before resuming Home.
        AppHost.waitFor { page.isFinishing }
        home.resume()
    }

    @Test
    fun infoPageShowsTheVersionAndBuildDate() {
        val home = openInfo().get()
        val text = home.findViewById<TextView>(R.id.formatted_text).text.toString()
        // Dot-separated two-digit day and month and a four-digit year; passing the text as the
        // message shows the actual value when the match fails.
        assertTrue(text, Regex("Version 1\\.1, built \\d\\d\\.\\d\\d\\.\\d{4}").matches(text))
    }

    @Test
    fun aboutServiceAndRightHoldersOpenWithTheirTextsAndBackClosesThem() {
        val home = openInfo()
        home.get().findViewById<View>(R.id.about_service).performClick()
        checkPageAndBack(home, AboutServiceActivity::class.java, R.string.about_service, R.string.about_service_text)
        home.get().findViewById<View>(R.id.rightholders).performClick()
        checkPageAndBack(home, RightHoldersActivity::class.java, R.string.right_holders, R.string.right_holders_text)
    }

    @Test
    fun aboutFuntoneOpensByItsKey() {
        // Nothing on screen navigates to this key: it is sent through the app's router.
        val home = startHome()
        // The page is started through the router key alone.
        NurtelecomApplication.router.navigateTo("INFO_ABOUT_FUNTONE")
        checkPageAndBack(home, AboutFuntoneActivity::class.java, R.string.about_funtone, R.string.about_funtone_text)
    }

    @Test
    fun privacyPolicyOpensInTheBrowser() {
        val home = openInfo().get()
        home.findViewById<View>(R.id.privacy_policy).performClick()
        // The link starts an ACTION_VIEW Intent with the policy's Uri rather than an activity of
        // the app.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://operator.example/ru/support/privacy/"), intent.data)
    }
}
