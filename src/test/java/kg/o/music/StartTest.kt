/*
 * Tests the first start from the launcher: SplashScreenActivity shows the tutorial pager, Next
 * moves through it, and Next or Skip then starts Home in a new task. After Skip, a later launch
 * skips the tutorial and goes straight to Home.
 */
package kg.o.music

import android.content.Intent
import android.support.v4.view.ViewPager
import android.widget.Button
import kg.o.music.presentation.ui.homedetails.HomeActivity
import kg.o.music.presentation.ui.maindetails.MainFragment
import kg.o.music.presentation.ui.tutorialdetails.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun startSplash(): SplashScreenActivity {
        val splash = AppHost.launch<SplashScreenActivity>(AppHost.launchIntent())
        // Either condition ends the wait, because a first start shows the tutorial buttons while a
        // later one starts Home without them.
        AppHost.waitFor { splash.findViewById<Button>(R.id.btn_next) != null || shadowOf(splash).peekNextStartedActivity() != null }
        return splash
    }

    private fun openedHome(splash: SplashScreenActivity): HomeActivity {
        // nextStartedActivity takes the intent off the queue, unlike the peek calls, so a later
        // check starts from an empty queue.
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        return AppHost.launch(intent)
    }

    @Test
    fun firstStartShowsTheTutorialAndNextTwiceOpensHomeWithItsMainPage() {
        val splash = startSplash()
        val pager = splash.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(0, pager.currentItem)
        splash.findViewById<Button>(R.id.btn_next).performClick()
        assertEquals(1, pager.currentItem)
        // The first Next only turns the page and starts nothing.
        assertNull(shadowOf(splash).peekNextStartedActivity())

        splash.findViewById<Button>(R.id.btn_next).performClick()
        AppHost.waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val home = openedHome(splash)
        assertNotNull(home.findViewById(R.id.drawer_layout))
        AppHost.waitFor { home.supportFragmentManager.findFragmentById(R.id.content) is MainFragment }
    }

    @Test
    fun skipOpensHomeAndTheNextStartGoesStraightThere() {
        val splash = startSplash()
        splash.findViewById<Button>(R.id.btn_skip).performClick()
        AppHost.waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        openedHome(splash)

        val second = startSplash()
        // On the second start the tutorial's Next button is absent.
        assertNull(second.findViewById(R.id.btn_next))
        openedHome(second)
    }
}
