/*
 * Tests that start the app from its splash screen, skip the tutorial and drive the Home screen
 * against the test server that AppHost serves. startHome is shared with other test classes. It
 * returns a controller, so a test can pause Home while a screen it started runs and resume it
 * afterwards. The small helpers find RecyclerView rows by adapter position and take the Intent
 * that Home started last, checking its target class and its "id" extra. The tests cover the page's
 * blocks, taps that play or open items, the failure view and retry, drawer and toolbar navigation,
 * paging chart lists and the cookie value the network factory derives from the locale.
 */
package kg.o.music

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.TextView
import java.util.Locale
import kg.o.music.data.network.ServiceFactory
import kg.o.music.presentation.ui.albumdetails.AlbumActivity
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.artistsdetails.ArtistsFragment
import kg.o.music.presentation.ui.compilationdetails.CompilationActivity
import kg.o.music.presentation.ui.compilationsdetails.CompilationsFragment
import kg.o.music.presentation.ui.genredetails.GenreActivity
import kg.o.music.presentation.ui.genresdetails.GenresFragment
import kg.o.music.presentation.ui.homedetails.HomeActivity
import kg.o.music.presentation.ui.infodetails.InfoFragment
import kg.o.music.presentation.ui.maindetails.MainFragment
import kg.o.music.presentation.ui.melodylistdetails.AbsListActivity
import kg.o.music.presentation.ui.melodylistdetails.HotHitsActivity
import kg.o.music.presentation.ui.melodylistdetails.MostDownloadedActivity
import kg.o.music.presentation.ui.melodylistdetails.NoveltyActivity
import kg.o.music.presentation.ui.melodylistdetails.NowListeningActivity
import kg.o.music.presentation.ui.melodylistdetails.RadioHitsActivity
import kg.o.music.presentation.ui.melodylistdetails.Top100Activity
import kg.o.music.presentation.ui.musiclibrarydetails.MusicLibraryFragment
import kg.o.music.presentation.ui.searchdetails.SearchActivity
import kg.o.music.presentation.ui.tutorialdetails.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Home as the start opens it (tutorial skipped), with its recommended page shown. The
 * controller lets a test pause and resume Home around the screens it opens, as Android does.
 * [failing]: a server path that answers 500 from the start.
 */
internal fun startHome(failing: String? = null): ActivityController<HomeActivity> {
    val splash = AppHost.launch<SplashScreenActivity>(AppHost.launchIntent())
    // The failure is set before the skip tap, so Home's first loads already see it; null means no
    // failing path, which the retry test also relies on.
    AppHost.server.fail(failing)
    // Waits until the skip button exists, since finding and clicking it any earlier would throw on
    // a null view.
    AppHost.waitFor { splash.findViewById<Button>(R.id.btn_skip) != null }
    splash.findViewById<Button>(R.id.btn_skip).performClick()
    // Robolectric records the Intent the splash starts but does not launch it, so the test waits
    // until one is recorded.
    AppHost.waitFor { shadowOf(splash).peekNextStartedActivity() != null }
    // nextStartedActivity consumes the recorded Intent, and setup() takes the new Home through
    // create, start and resume.
    val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    // Success is rv_news shown and failure is no_internet shown; the safe call treats a view that
    // is not yet inflated as not ready.
    AppHost.waitFor { home.get().findViewById<View>(if (failing == null) R.id.rv_news else R.id.no_internet)?.isShown == true }
    return home
}

/** Issue 5: the Home page, its drawer and the chart lists, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private fun rows(activity: Activity, list: Int) = activity.findViewById<RecyclerView>(list)

    /**
     * findViewHolderForAdapterPosition gives null for rows that are not laid out, so the !! throws
     * for a position off screen.
     */
    private fun row(activity: Activity, list: Int, pos: Int): View =
            rows(activity, list).findViewHolderForAdapterPosition(pos)!!.itemView

    private fun title(activity: Activity, list: Int, pos: Int) =
            row(activity, list, pos).findViewById<TextView>(R.id.title).text.toString()

    /**
     * Each call consumes the next started Intent, so consecutive calls check starts in order; -1
     * comes back when the Intent has no "id" extra.
     */
    private fun startedId(activity: Activity, cls: Class<*>): Long {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return intent.getLongExtra("id", -1)
    }

    /**
     * Null while nothing is playing.
     */
    private fun current() = NurtelecomApplication.playerManager.currentTrack?.title

    @Test
    fun homePageShowsItsBlocksAndATapOpensTheItemOrPlaysIt() {
        val home = startHome().get()
        assertEquals(5, rows(home, R.id.rv_news).adapter.itemCount)
        assertEquals(3, rows(home, R.id.rv_collections).adapter.itemCount)
        assertEquals(listOf("Evening Walk", "Midnight Brass", "Long Weekend", "Soft Piano", "Old Bridge"),
                (0..4).map { title(home, R.id.rv_listening, it) })
        assertEquals(6, rows(home, R.id.rv_albums).adapter.itemCount)
        assertEquals("Night Signals", title(home, R.id.rv_albums, 0))
        assertEquals(5, rows(home, R.id.rv_artists).adapter.itemCount)
        val genres = listOf("Pop", "Rock", "Jazz", "Folk", "Electronic")
        val shown = listOf(R.id.genre_1, R.id.genre_2, R.id.genre_3, R.id.genre_4, R.id.genre_5)
                .map { home.findViewById<TextView>(it).text.toString() }
        assertEquals(genres.toSet(), shown.toSet())
        assertTrue(home.findViewById<View>(R.id.hot_hits_block).isShown)

        // The title is read before the tap, so the check holds whatever track sits at position 2.
        val novelty = title(home, R.id.rv_news, 2)
        row(home, R.id.rv_news, 2).performClick()
        assertEquals(novelty, current())
        row(home, R.id.rv_listening, 1).performClick()
        assertEquals("Midnight Brass", current())
        val collection = title(home, R.id.rv_collections, 0)
        // The map pairs each collection title with the track its play button should start, so the
        // check holds in whichever order the collections arrive.
        row(home, R.id.rv_collections, 0).findViewById<View>(R.id.play).performClick()
        assertEquals(mapOf("Morning Mix" to "Morning Glass", "Road Songs" to "Late Bus",
                "Calm Evening" to "Midnight Brass")[collection], current())
        assertEquals(collection, NurtelecomApplication.playerManager.queueName)

        row(home, R.id.rv_albums, 0).performClick()
        // The album row opens AlbumActivity with that album's id in the "id" extra.
        assertEquals(18L, startedId(home, AlbumActivity::class.java))
        val artist = title(home, R.id.rv_artists, 0)
        row(home, R.id.rv_artists, 0).performClick()
        val numbers = listOf("One", "Two", "Three", "Four", "Five")
        // The id is derived from the row's title: "Artist Three" loses its prefix to give "Three",
        // which is at index 2, so the expected id is 3.
        assertEquals(numbers.indexOf(artist.removePrefix("Artist ")) + 1L, startedId(home, ArtistActivity::class.java))
        home.findViewById<View>(R.id.genre_2).performClick()
        // The genres are compared as sets because their on-screen order may vary, so the expected
        // id comes from the shown text: "Jazz" at index 2 expects id 3.
        assertEquals(genres.indexOf(shown[1]) + 1L, startedId(home, GenreActivity::class.java))
        row(home, R.id.rv_collections, 0).performClick()
        // Collection ids start at 501 in the order of this list, so "Road Songs" expects 502.
        assertEquals(501L + listOf("Morning Mix", "Road Songs", "Calm Evening").indexOf(collection),
                startedId(home, CompilationActivity::class.java))
    }

    @Test
    fun oneFailingSourceFailsTheWholeHomePageAndRetryShowsIt() {
        val home = startHome(failing = "/content/compilation").get()
        // A single failing compilation path is enough to keep the news list hidden.
        assertFalse(home.findViewById<View>(R.id.rv_news).isShown)

        // The failure is cleared before retry; otherwise the retry would fail in the same way.
        AppHost.server.fail(null)
        home.findViewById<View>(R.id.retry).performClick()
        AppHost.waitFor { home.findViewById<View>(R.id.rv_news).isShown }
        assertFalse(home.findViewById<View>(R.id.no_internet).isShown)
        assertEquals(3, rows(home, R.id.rv_collections).adapter.itemCount)
    }

    @Test
    fun playNextOfAnAlbumWhoseTracksFailToLoadSaysSo() {
        val home = startHome().get()
        // Fails the album path, opens the first album row's menu and expects a message naming the
        // album; the current track then stays null because nothing started.
        Browse.playNextFailing(home, "/content/album", { row(home, R.id.rv_albums, 0).findViewById<View>(R.id.more).performClick() }, "Night Signals")
        assertEquals(null, current())
    }

    @Test
    fun drawerItemsShowAllLinksAndToolbarSwitchHomesContent() {
        val home = startHome().get()
        val nav = home.findViewById<android.support.design.widget.NavigationView>(R.id.nav_view)
        // Reads the fragment in the content container at each call, after every navigation.
        fun content() = home.supportFragmentManager.findFragmentById(R.id.content)
        fun showMain() {
            nav.menu.performIdentifierAction(R.id.menu_recommended, 0)
            // The show-all links live on the main page, so each check first returns to it and
            // waits for its news list.
            AppHost.waitFor { content() is MainFragment && home.findViewById<View>(R.id.rv_news)?.isShown == true }
        }
        // For each drawer item, the test checks the fragment it shows, that the toolbar title
        // equals the item's title and that the item ends up checked.
        listOf(R.id.menu_my_library to MusicLibraryFragment::class.java, R.id.menu_genres to GenresFragment::class.java,
                R.id.menu_collections to CompilationsFragment::class.java, R.id.menu_artists to ArtistsFragment::class.java,
                R.id.menu_info to InfoFragment::class.java).forEach { (item, cls) ->
            nav.menu.performIdentifierAction(item, 0)
            AppHost.waitFor { cls.isInstance(content()) }
            assertEquals(nav.menu.findItem(item).title, home.findViewById<Toolbar>(R.id.toolbar).title)
            assertTrue(nav.menu.findItem(item).isChecked)
        }

        // The show-all links replace the content through Router.replaceScreen.
        listOf(R.id.show_all to GenresFragment::class.java, R.id.all_collection to CompilationsFragment::class.java,
                R.id.all_artist to ArtistsFragment::class.java).forEach { (link, cls) ->
            showMain()
            home.findViewById<View>(link).performClick()
            AppHost.waitFor { cls.isInstance(content()) }
        }
        showMain()
        // The toolbar's star opens the library fragment and also checks the matching drawer item.
        shadowOf(home).clickMenuItem(R.id.miStar)
        AppHost.waitFor { content() is MusicLibraryFragment }
        assertTrue(nav.menu.findItem(R.id.menu_my_library).isChecked)

        shadowOf(home).clickMenuItem(R.id.miSearch)
        // Only the started class is asserted; the returned id is ignored.
        startedId(home, SearchActivity::class.java)
        showMain()
        home.findViewById<View>(R.id.search_music).performClick()
        startedId(home, SearchActivity::class.java)
    }

    /**
     * 0 while the list has no adapter yet.
     */
    private fun tracks(list: AbsListActivity) = rows(list, R.id.tracks).adapter?.itemCount ?: 0

    /** Scrolls the list to its last row, as a user does, and waits for the next page's request to end. */
    private fun scrollToEnd(list: AbsListActivity) {
        // Scrolling to the last loaded row is what triggers the next page's request.
        rows(list, R.id.tracks).scrollToPosition(tracks(list) - 1)
        AppHost.waitFor { !list.findViewById<View>(R.id.progress).isShown }
    }

    @Test
    fun chartListsOpenFromHomeWithTwentyTracksPageOnScrollAndShuffleIntoThePlayer() {
        val home = startHome()
        // Each entry pairs the view tapped on Home with the list class it should open and the
        // title of that list's first track.
        val charts = listOf(
                Triple(R.id.hot_hits_block, HotHitsActivity::class.java, "Evening Walk"),
                Triple(R.id.all_news, NoveltyActivity::class.java, "Last Train"),
                Triple(R.id.all_tracks, NowListeningActivity::class.java, "Evening Walk"),
                Triple(R.id.chart_1, RadioHitsActivity::class.java, "Midnight Brass"),
                Triple(R.id.chart_2, MostDownloadedActivity::class.java, "Little Engine"),
                Triple(R.id.chart_3, Top100Activity::class.java, "Evening Walk"))
        // After the loop this holds the last list opened, the Top100 one, which the paging checks
        // below use.
        lateinit var list: AbsListActivity
        charts.forEach { (entry, cls, first) ->
            home.get().findViewById<View>(entry).performClick()
            // Home is paused as Android pauses it when another screen comes to the front, and it
            // is resumed before the next tap.
            home.pause()
            list = AppHost.follow(home.get())
            assertEquals(cls, list.javaClass)
            AppHost.waitFor { tracks(list) > 0 }
            // The first page holds 20 tracks.
            assertEquals(20, tracks(list))
            assertEquals(first, title(list, R.id.tracks, 0))
            home.resume()
        }

        // Top 100 (the last one opened): 45 tracks on the server, so two more pages.
        scrollToEnd(list)
        // Pages of 20 tracks over 45 on the server: 20, then 40, then 45.
        assertEquals(40, tracks(list))
        scrollToEnd(list)
        assertEquals(45, tracks(list))

        list.findViewById<View>(R.id.fab).performClick()
        val player = NurtelecomApplication.playerManager
        assertEquals(list.getString(R.string.main_top_hundred), player.queueName)
        // The shuffle button queues every loaded track, all 45, under the list's own title.
        assertEquals(45, player.queueMelodies.size)
        assertTrue(player.isShufled)
    }

    @Test
    fun aShortPageEndsTheList() {
        val home = startHome()
        home.get().findViewById<View>(R.id.hot_hits_block).performClick()
        home.pause()
        val list = AppHost.follow<HotHitsActivity>(home.get())
        AppHost.waitFor { tracks(list) > 0 }
        // 25 tracks carry tag 72: a page of 20, then a short page of 5 that ends the list.
        scrollToEnd(list)
        // After one scroll the list holds 20 + 5 = 25.
        assertEquals(25, tracks(list))
        scrollToEnd(list)
        // The second scroll may request nothing, so the count must stay at 25.
        AppHost.waitFor { !list.findViewById<View>(R.id.progress).isShown }
        assertEquals(25, tracks(list))
    }

    @Test
    fun aKyrgyzDeviceAsksForContentInKyrgyz() {
        val default = Locale.getDefault()
        try {
            // Sets the JVM default locale, which the finally block restores, so that no other test
            // sees Kyrgyz.
            Locale.setDefault(Locale("ky", "KG"))
            assertEquals("0", ServiceFactory.cookieValue)
        } finally {
            Locale.setDefault(default)
        }
    }
}
