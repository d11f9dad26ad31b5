package kg.o.music

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import kg.o.music.presentation.ui.global.views.PlayerView
import kg.o.music.presentation.ui.homedetails.HomeActivity
import kg.o.music.presentation.ui.maindetails.MainFragment
import kg.o.music.presentation.ui.melodylistdetails.AbsListActivity
import kg.o.music.presentation.ui.tutorialdetails.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    private val player get() = NurtelecomApplication.playerManager

    /** From the launcher, past the tutorial, to Home with its main page loaded. */
    private fun home(): HomeActivity {
        val splash = AppHost.launch<SplashScreenActivity>(AppHost.launchIntent())
        AppHost.waitFor { splash.findViewById<Button>(R.id.btn_skip) != null }
        splash.findViewById<Button>(R.id.btn_skip).performClick()
        AppHost.waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val home = AppHost.follow<HomeActivity>(splash)
        AppHost.waitFor { (home.supportFragmentManager.findFragmentById(R.id.content) as? MainFragment)?.view?.findViewById<RecyclerView>(R.id.rv_news)?.adapter != null }
        return home
    }

    /** Taps [id] on [from] and opens the screen it starts. */
    private fun <T : Activity> open(from: Activity, id: Int): T {
        from.findViewById<View>(id).performClick()
        AppHost.waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return AppHost.follow(from)
    }

    private fun <T : AbsListActivity> list(from: Activity, id: Int): T =
        open<T>(from, id).also { l -> AppHost.waitFor { l.tracks().adapter?.itemCount ?: 0 > 0 } }

    private fun AbsListActivity.tracks() = findViewById<RecyclerView>(R.id.tracks)

    private fun RecyclerView.row(i: Int): View {
        AppHost.waitFor { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun RecyclerView.tap(i: Int) {
        row(i).performClick()
        AppHost.waitFor { true }
    }

    private fun RecyclerView.marked(i: Int) = row(i).findViewById<View>(R.id.equalizer).visibility == View.VISIBLE

    private fun RecyclerView.title(i: Int) = row(i).findViewById<TextView>(R.id.title).text.toString()

    private fun ImageView.shows() = shadowOf(drawable).createdFromResId

    private fun HomeActivity.news() = findViewById<RecyclerView>(R.id.rv_news)

    @Test
    fun aTapPlaysTheListASecondTapPausesAndATapInAnotherListReplacesTheQueue() {
        val home = home()
        val news = home.news()
        news.tap(0)
        assertEquals(news.title(0), player.currentTrack!!.title)
        assertEquals("\u041d\u043e\u0432\u0438\u043d\u043a\u0438", player.queueName)

        val hits = list<AbsListActivity>(home, R.id.hot_hits_block).tracks()
        hits.tap(0)
        assertTrue(hits.marked(0))
        assertEquals("Hot hits", player.queueName)
        assertEquals(hits.title(0), player.currentTrack!!.title)
        hits.tap(0)
        assertFalse(hits.marked(0))
        hits.tap(1)
        assertTrue(hits.marked(1))
        assertFalse(hits.marked(0))

        news.tap(1)
        assertEquals(news.title(1), player.currentTrack!!.title)
        hits.tap(2)
        assertEquals("Hot hits", player.queueName)
        assertEquals(hits.title(2), player.currentTrack!!.title)
        assertTrue(hits.marked(2))
    }
}
