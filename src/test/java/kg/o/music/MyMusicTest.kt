/*
 * Tests of the music library screen (tracks, playlists and albums tabs) and of the favourite,
 * playlist and queue actions reached from its menus. The tests drive the UI through the Screens
 * and AppHost helpers. They check the server's resulting state directly through the repository
 * classes, which use the stored login token and blocking calls. The helpers find a list row by any
 * text inside it, switch tabs and wait for the pager, open a row's menu once it is usable, wait
 * for snackbar texts and fill in the new-playlist dialog. Ids such as 101, 122 and 133 are the
 * seeded favourites whose changes the assertions trace.
 */
package kg.o.music

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import kg.o.music.data.repositories.MelodyRepositoryImpl
import kg.o.music.data.repositories.PlaylistRepositoryImpl
import kg.o.music.data.repositories.PreferencesRepositoryImpl
import kg.o.music.data.repositories.SubscriberMediaRepositoryImpl
import kg.o.music.domain.global.models.Melody
import kg.o.music.domain.global.models.PlaylistCreateStatus
import kg.o.music.domain.musiclibrarydetails.MusicLibraryDetailsInteractor
import kg.o.music.domain.playlistdetails.PlaylistDetailsInteractor
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.homedetails.HomeActivity
import kg.o.music.presentation.ui.menudetails.MelodyInPlaylistFavoriteMenu
import kg.o.music.presentation.ui.menudetails.PlaylistFavoriteMenu
import kg.o.music.presentation.ui.menudetails.PlaylistMenu
import kg.o.music.presentation.ui.musicqueuedetails.MusicQueueActivity
import kg.o.music.presentation.ui.playerdetails.PlayerActivity
import kg.o.music.presentation.ui.playlistdetails.PlaylistActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyMusicTest {

    /**
     * Getters, not stored values, so each use reads the current application and the token saved by
     * the latest login.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val token get() = PreferencesRepositoryImpl(app).getToken().blockingGet()
    private val player get() = NurtelecomApplication.playerManager
    private fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    /**
     * Returns ids in server order, and the tests compare lists, so order matters: an id that is
     * added again goes to the end.
     */
    private fun favourites() = SubscriberMediaRepositoryImpl().getRecLibMelodiesIds(token).blockingGet()
    private fun playlists() = PlaylistRepositoryImpl().getPlaylists(token).blockingGet()
    /**
     * first throws when no playlist has that title.
     */
    private fun melodiesOf(title: String) =
        PlaylistRepositoryImpl().getPLaylistMelodies(token, playlists().first { it.title == title }.id).blockingGet()

    /** The list row that shows [title], among the lists under [root]. */
    private fun row(root: View, title: String): View {
        // Checks each child of a RecyclerView for the text first, then descends into every group,
        // so a row found deeper down is also returned.
        fun find(view: View): View? {
            if (view is RecyclerView) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    // contains matches whole TextView texts, not substrings.
                    if (texts(child).contains(title)) return child
                }
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        // Rows appear only after loading, so the search is repeated until it succeeds and then run
        // once more for the result.
        AppHost.waitFor { find(root) != null }
        return find(root)!!
    }

    /**
     * Collects the text of every TextView under the view, depth-first.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The library's lists, once loaded. */
    private fun library(home: HomeActivity): View {
        val view = Screens.myMusic(home).view!!
        // auth_layout becomes visible only once the logged-in content has loaded.
        AppHost.waitFor { view.findViewById<View>(R.id.auth_layout).visibility == View.VISIBLE }
        return view
    }

    private fun tab(root: View, index: Int) {
        root.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        // Selecting a tab moves the pager asynchronously, so the test waits until its current item
        // matches.
        AppHost.waitFor { root.findViewById<ViewPager>(R.id.viewpager).currentItem == index }
    }

    /** The menu that [more] opens on [root]'s row [title], once it knows the favourite state. */
    private fun menu(root: View, title: String): Dialog {
        row(root, title).findViewById<View>(R.id.more).performClick()
        // The elvis keeps waiting while no dialog or t_lib row exists yet.
        AppHost.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.t_lib)?.hasOnClickListeners() ?: false }
        return ShadowDialog.getLatestDialog()
    }

    private fun snackbar(screen: Activity, text: String) = try {
        AppHost.waitFor { AppHost.texts(screen).contains(text) }
    } catch (e: AssertionError) {
        // Replaces the timeout error with one that lists every text on screen, so a failure shows
        // what was shown instead.
        throw AssertionError("no \"$text\" in ${AppHost.texts(screen)}")
    }

    /**
     * [snackbar] for [text], which waits behind [shown]'s snackbar. The garbage is collected once that
     * one begins to slide away, since the snackbar manager holds the one that waits only weakly.
     */
    private fun queuedSnackbar(screen: Activity, shown: String, text: String) {
        // A view counts as sliding when it is moved down (translationY > 0) and shows the first
        // snackbar's text, or when any descendant does.
        fun sliding(view: View): Boolean = view.translationY > 0 && texts(view).contains(shown) ||
            view is ViewGroup && (0 until view.childCount).any { sliding(view.getChildAt(it)) }
        val looper = shadowOf(Looper.getMainLooper())
        // The main looper is stepped one task at a time for at most 10 seconds; after that the
        // wait for the text reports the failure.
        val end = System.currentTimeMillis() + 10000
        while (!sliding(screen.window.decorView) && System.currentTimeMillis() < end) {
            // Sleeps 20 ms when the looper is idle, so delayed tasks such as animation frames can
            // come due.
            if (looper.isIdle) Thread.sleep(20) else looper.runOneTask()
        }
        System.gc()
        snackbar(screen, text)
    }

    private fun newPlaylist(name: String) {
        // The dialog appears asynchronously after the fab or chooser tap.
        AppHost.waitFor { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.name) != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.name)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A condition that holds at once, used where nothing on screen marks the end of the
        // dialog's work.
        AppHost.waitFor { true }
    }

    private fun openPlaylist(home: HomeActivity, title: String): PlaylistActivity {
        val lib = library(home)
        tab(lib, 1)
        // Opening a playlist starts an activity for a result; the request code is checked before
        // the start is followed.
        row(lib, title).performClick()
        assertEquals(61, shadowOf(home).peekNextStartedActivityForResult().requestCode)
        val screen = Screens.open<PlaylistActivity>(home)
        AppHost.waitFor { screen.findViewById<View>(R.id.content).visibility == View.VISIBLE }
        return screen
    }

    @Test
    fun myMusicShowsTracksPlaylistsAndAlbumsAndPlaysAndShufflesTheTracks() {
        // Each row call waits until that title appears in a loaded list, so these loops check
        // presence and fail on timeout.
        val lib = library(Screens.loggedInHome())
        val tabs = lib.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf(text(R.string.tracks), text(R.string.playlists), text(R.string.albums)),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        for (title in listOf("Morning Glass", "Pulse Grid", "Paper Boats")) row(lib, title)
        tab(lib, 1)
        for (title in listOf(text(R.string.favorite), "Road Trip")) row(lib, title)
        tab(lib, 2)
        for (title in listOf("First Light", "Quiet Harbour")) row(lib, title)

        tab(lib, 0)
        row(lib, "Pulse Grid").performClick()
        // Tapping a track queues the whole tracks tab in shown order under the library's name and
        // starts the tapped track.
        assertEquals(text(R.string.music_library), player.queueName)
        assertEquals(listOf("Morning Glass", "Pulse Grid", "Paper Boats"), player.queueMelodies.map(Melody::title))
        assertEquals("Pulse Grid", player.currentTrack!!.title)
        val shuffled = player.isShufled
        lib.findViewById<View>(R.id.fab).performClick()
        // Compared with the state before the tap, so the check passes whichever way the toggle
        // goes.
        assertNotEquals(shuffled, player.isShufled)
    }

    @Test
    fun loggedOutMyMusicOffersTheLoginAndLoadsOnceItReturnsOk() {
        val home = Screens.home()
        val view = Screens.myMusic(home).view!!
        AppHost.waitFor { view.findViewById<View>(R.id.un_auth_layout).visibility == View.VISIBLE }
        view.findViewById<View>(R.id.auth).performClick()
        assertEquals(44, shadowOf(home).peekNextStartedActivityForResult().requestCode)
        // After login the same fragment view switches to its logged-in layout without being
        // reopened.
        Screens.logIn(home)
        AppHost.waitFor { view.findViewById<View>(R.id.auth_layout).visibility == View.VISIBLE }
        row(view, "Morning Glass")
    }

    @Test
    fun aMelodyMenuShowsTheFavouriteStateAndAddingOrRemovingChangesMyMusic() {
        // This account starts with no favourites, so after one add the list holds exactly that
        // melody's id.
        val home = Screens.loggedInHome("996555000002")
        val news = home.findViewById<RecyclerView>(R.id.rv_news)
        AppHost.waitFor { news.childCount > 0 }
        val title = news.getChildAt(0).findViewById<TextView>(R.id.title).text.toString()
        val add = menu(home.window.decorView, title).findViewById<TextView>(R.id.t_lib)
        assertEquals(text(R.string.add_track_to_favorite), add.text.toString())
        add.performClick()
        snackbar(home, text(R.string.track_added_to_favorites))
        assertEquals(listOf(Screens.melodyId(title)), favourites())

        val lib = library(home)
        val remove = menu(lib, title).findViewById<TextView>(R.id.t_lib)
        assertEquals(text(R.string.remove_from_favorites), remove.text.toString())
        remove.performClick()
        // The removal's snackbar waits behind the earlier add snackbar, which is still on screen.
        queuedSnackbar(home, text(R.string.track_added_to_favorites), text(R.string.track_deleted_from_favorites))
        assertEquals(emptyList<Long>(), favourites())
        // Waits until the pager has an adapter and no text in the library equals the removed
        // title.
        AppHost.waitFor { lib.findViewById<ViewPager>(R.id.viewpager).adapter?.let { !texts(lib).contains(title) } ?: false }
    }

    /** The screen's own menu (any options item opens it), once it offers [row]. */
    private fun screenMenu(screen: Activity, row: Int): View {
        AppHost.waitFor { screen.findViewById<View>(R.id.content)?.visibility == View.VISIBLE }
        shadowOf(screen).clickMenuItem(R.id.action_more)
        // The menu's rows may be added after the dialog shows, so the test waits for the requested
        // row itself.
        AppHost.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(row) != null }
        return ShadowDialog.getLatestDialog().findViewById(row)
    }

    @Test
    fun aPlaylistACollectionAndAnArtistAreFavouritedAtOnce() {
        val home = Screens.loggedInHome()
        val playlist = openPlaylist(home, "Road Trip")
        screenMenu(playlist, R.id.t_lib).performClick()
        snackbar(playlist, text(R.string.tracks_added_to_favorites))
        // Road Trip's tracks 116, 120, 145 and 104 join the seeded favourites 101, 122 and 133,
        // giving these seven ids.
        assertEquals(setOf(101L, 122, 133, 116, 120, 145, 104), favourites().toSet())
        // The screen is finished first, and back returns control to Home.
        Screens.back(playlist.also { it.finish() })

        home.findViewById<android.support.design.widget.NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.menu_recommended, 0)
        // The server's seed data as a JSON tree, used to work out which melodies each entry should
        // have added.
        val data = Screens.data
        val collection = favouriteFirstOf(home, R.id.rv_collections)
        // Every melody that the seed data lists for the opened collection must now be among the
        // favourites.
        assertTrue(favourites().containsAll(data["compilations"].first { it["title"].asText() == collection }["melodies"].map { it.asLong() }))
        val artistTitle = favouriteFirstOf(home, R.id.rv_artists)
        val artist = data["artists"].first { it["title"].asText() == artistTitle }["id"]
        // Follows artist to albums to melodies: every melody in any of the artist's albums must
        // now be a favourite.
        val albums = data["albums"].filter { it["artistId"] == artist }.map { it["id"] }
        assertTrue(favourites().containsAll(data["melodies"].filter { it["albumId"] in albums }.map { it["id"].asLong() }))
    }

    /** Opens the first entry of Home's [list] and favourites its tracks from its menu; gives its title. */
    private fun favouriteFirstOf(home: HomeActivity, list: Int): String {
        // This reads as (childCount ?: 0) > 0, so a missing list counts as empty.
        AppHost.waitFor { home.findViewById<RecyclerView>(list)?.childCount ?: 0 > 0 }
        val row = home.findViewById<RecyclerView>(list).getChildAt(0)
        row.performClick()
        val screen = Screens.open<Activity>(home)
        screenMenu(screen, R.id.t_lib).performClick()
        snackbar(screen, text(R.string.tracks_added_to_favorites))
        Screens.back(screen.also { it.finish() })
        // The title is read from the row after returning; the row view still holds it.
        return row.findViewById<TextView>(R.id.title).text.toString()
    }

    @Test
    fun thePlayersStarShowsAndTogglesTheFavourite() {
        val home = Screens.loggedInHome()
        row(library(home), "Pulse Grid").performClick()
        AppHost.waitFor { home.findViewById<View>(R.id.player_view).isShown }
        home.findViewById<View>(R.id.player_view).performClick()
        // The mini player opens the full player for a result; the request code is checked before
        // the start is followed.
        assertEquals(60, shadowOf(home).peekNextStartedActivityForResult().requestCode)
        val screen = Screens.open<Activity>(home)
        val star = screen.findViewById<android.widget.ImageView>(R.id.star)
        // The filled star shows that Pulse Grid (122) is a favourite.
        AppHost.waitFor { shadowOf(star.drawable).createdFromResId == R.drawable.ic_actions_tolibrary_filled }
        star.performClick()
        AppHost.waitFor { shadowOf(star.drawable).createdFromResId == R.drawable.ic_actions_tolibrary }
        // Removing 122 leaves [101, 133]; adding it again appends it, giving [101, 133, 122].
        assertEquals(listOf(101L, 133), favourites())
        star.performClick()
        AppHost.waitFor { shadowOf(star.drawable).createdFromResId == R.drawable.ic_actions_tolibrary_filled }
        assertEquals(listOf(101L, 133, 122), favourites())
    }

    @Test
    fun anAlbumIsFavouritedFromItsMenuAndRemovedFromMyMusic() {
        val home = Screens.loggedInHome("996555000002")
        val albums = home.findViewById<RecyclerView>(R.id.rv_albums)
        AppHost.waitFor { albums.childCount > 0 }
        val title = albums.getChildAt(0).findViewById<TextView>(R.id.title).text.toString()
        val add = menu(home.window.decorView, title).findViewById<TextView>(R.id.t_lib)
        add.performClick()
        // The message includes the album's title as its argument.
        snackbar(home, text(R.string.album_added_to_favorites, title))

        val lib = library(home)
        tab(lib, 2)
        val remove = menu(lib, title).findViewById<TextView>(R.id.t_lib)
        remove.performClick()
        snackbar(home, text(R.string.album_deleted_from_favorites, title))
        assertEquals(emptyList<Long>(), SubscriberMediaRepositoryImpl().getRecLibAlbumsIds(token).blockingGet())
    }

    @Test
    fun aMelodyIsDeletedFromMyMusic() {
        val home = Screens.loggedInHome()
        val lib = library(home)
        // Deleting Morning Glass (101) leaves [122, 133] of the seeded favourites.
        menu(lib, "Morning Glass").findViewById<View>(R.id.t__delete).performClick()
        snackbar(home, text(R.string.track_deleted_from_music_library, "Morning Glass"))
        assertEquals(listOf(122L, 133), favourites())
    }

    @Test
    fun aMelodyIsAddedToAChosenPlaylistAndMyMusicSaysSo() {
        val home = Screens.loggedInHome()
        menu(library(home), "Pulse Grid").findViewById<View>(R.id.t_list).performClick()
        AppHost.waitFor { shadowOf(home).peekNextStartedActivityForResult() != null }
        // The add-to-playlist row starts the chooser for a result; the request code and the
        // chooser's result code are both checked.
        assertEquals(49, shadowOf(home).peekNextStartedActivityForResult().requestCode)
        val chooser = Screens.open<ChoosePlaylistActivity>(home)
        // A presence check: the favourites playlist is listed in the chooser.
        row(chooser.window.decorView, text(R.string.favorite))
        row(chooser.window.decorView, "Road Trip").performClick()
        AppHost.waitFor { chooser.isFinishing }
        assertEquals(10, shadowOf(chooser).resultCode)
        Screens.back(chooser)
        snackbar(home, text(R.string.track_added_successfully))
        // The chosen melody, 122, is appended to Road Trip's four tracks.
        assertEquals(listOf(116L, 120, 145, 104, 122), melodiesOf("Road Trip"))
    }

    @Test
    fun playlistsAreCreatedEmptyFromMyMusicAndWithTracksFromTheChooser() {
        val home = Screens.loggedInHome("996555000002")
        val lib = library(home)
        tab(lib, 1)
        lib.findViewById<View>(R.id.fab).performClick()
        newPlaylist("Evening")
        row(lib, "Evening")

        home.findViewById<android.support.design.widget.NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.menu_recommended, 0)
        AppHost.waitFor { home.findViewById<RecyclerView>(R.id.rv_news)?.childCount ?: 0 > 0 }
        val title = home.findViewById<RecyclerView>(R.id.rv_news).getChildAt(0).findViewById<TextView>(R.id.title).text.toString()
        menu(home.window.decorView, title).findViewById<View>(R.id.t_list).performClick()
        AppHost.waitFor { shadowOf(home).peekNextStartedActivityForResult() != null }
        val chooser = Screens.open<ChoosePlaylistActivity>(home)
        row(chooser.window.decorView, "Evening")
        // The chooser's empty-state add opens the same naming dialog; the new playlist gets the
        // menu's track, and the chooser finishes.
        chooser.findViewById<View>(R.id.list_item_add_playlist_empty).performClick()
        newPlaylist("Boats")
        AppHost.waitFor { chooser.isFinishing }
        assertEquals(10, shadowOf(chooser).resultCode)
        assertEquals(listOf(Screens.melodyId(title)), melodiesOf("Boats"))
    }

    @Test
    fun aNameThatExistsOnePastTheLimitAndABlankNameEachGetTheirMessage() {
        val home = Screens.loggedInHome()
        val lib = library(home)
        tab(lib, 1)
        lib.findViewById<View>(R.id.fab).performClick()
        // An existing title and a blank, spaces-only name each get their own message and create
        // nothing, so the count stays at 2.
        newPlaylist("Road Trip")
        snackbar(home, text(R.string.title_already_exist))
        lib.findViewById<View>(R.id.fab).performClick()
        newPlaylist("   ")
        snackbar(home, text(R.string.need_enter_name))
        assertEquals(2, playlists().size)

        // Adding nine lists to the existing two gives 11; the twelfth is rejected with a dialog,
        // and the count stays 11.
        for (i in 3..11) PlaylistRepositoryImpl().createPlaylist(token, "List $i", null).blockingGet()
        lib.findViewById<View>(R.id.fab).performClick()
        newPlaylist("One more")
        AppHost.waitFor { Screens.dialogText() == text(R.string.too_many_playlists) }
        assertEquals(11, playlists().size)
    }

    @Test
    fun aPlaylistPlaysShufflesQueuesNextAndIsRenamed() {
        val screen = openPlaylist(Screens.loggedInHome(), "Road Trip")
        assertEquals("Road Trip", screen.findViewById<TextView>(R.id.title).text.toString())
        row(screen.window.decorView, "Iron Hill").performClick()
        assertEquals("Road Trip", player.queueName)
        // The queue follows the playlist's order and is named after the playlist.
        assertEquals(listOf("Iron Hill", "Broken Compass", "Last Train", "Slow Orbit"), player.queueMelodies.map(Melody::title))
        val shuffled = player.isShufled
        screen.findViewById<View>(R.id.fab).performClick()
        assertNotEquals(shuffled, player.isShufled)
        // Play next on a row adds it to the queue and reports it with a snackbar.
        menu(screen.window.decorView, "Slow Orbit").findViewById<View>(R.id.t_next).performClick()
        snackbar(screen, text(R.string.track_added_to_queue_successfully))

        // Renaming shows the name editor, saves through the save menu item, then shows the title
        // again with the new name.
        screenMenu(screen, R.id.t_change).performClick()
        AppHost.waitFor { screen.findViewById<View>(R.id.name_parent).visibility == View.VISIBLE }
        screen.findViewById<EditText>(R.id.name).setText("Long Road")
        shadowOf(screen).clickMenuItem(R.id.action_save)
        AppHost.waitFor { screen.findViewById<View>(R.id.title).visibility == View.VISIBLE }
        assertEquals("Long Road", screen.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(playlists().any { it.title == "Long Road" })
    }

    @Test
    fun thePlayerOpenedFromAPlaylistReportsTheClearedQueueThere() {
        val screen = openPlaylist(Screens.loggedInHome(), "Road Trip")
        row(screen.window.decorView, "Iron Hill").performClick()
        val mini = screen.findViewById<View>(R.id.player_view)
        AppHost.waitFor { mini.isShown }
        mini.performClick()
        AppHost.waitFor { shadowOf(screen).peekNextStartedActivityForResult() != null }
        assertEquals(60, shadowOf(screen).peekNextStartedActivityForResult().requestCode)
        val full = Screens.open<PlayerActivity>(screen)
        shadowOf(full).clickMenuItem(R.id.action_queue)
        val queue = Screens.open<MusicQueueActivity>(full)
        shadowOf(queue).clickMenuItem(R.id.action_more)
        // Clearing the queue finishes the queue screen and then the full player; the playlist
        // screen reports it and hides its mini player.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.t_clear).performClick()
        AppHost.waitFor { queue.isFinishing }
        Screens.back(queue)
        AppHost.waitFor { full.isFinishing }
        Screens.back(full)
        snackbar(screen, text(R.string.queue_cleared))
        assertFalse(mini.isShown)
    }

    @Test
    fun aMelodyIsRemovedFromAPlaylistAndThePlaylistDeletedAndMyMusicSaysSo() {
        val home = Screens.loggedInHome()
        val screen = openPlaylist(home, "Road Trip")
        menu(screen.window.decorView, "Last Train").findViewById<View>(R.id.t__delete).performClick()
        snackbar(screen, text(R.string.track_deleted_from_playlist, "Last Train"))
        // Last Train is 145, so 116, 120, 145 and 104 become 116, 120 and 104.
        assertEquals(listOf(116L, 120, 104), melodiesOf("Road Trip"))

        screenMenu(screen, R.id.t_delete).performClick()
        AppHost.waitFor { screen.isFinishing }
        // Deleting the playlist finishes its screen with RESULT_OK, and Home then shows the
        // deletion message.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        Screens.back(screen)
        snackbar(home, text(R.string.playlist_deleted_from_music_library, "Road Trip"))
        assertEquals(listOf(text(R.string.favorite)), playlists().map { it.title })
    }

    @Test
    fun playNextOfAnAlbumThatFailsToLoadOrOfAnEmptyPlaylistSaysSo() {
        val home = Screens.loggedInHome()
        val lib = library(home)
        tab(lib, 2)
        val next = menu(lib, "First Light").findViewById<View>(R.id.t_next)
        // The failure is set after the menu has loaded, so only play next's album request fails;
        // it is cleared again straight afterwards.
        AppHost.server.fail("/content/album")
        next.performClick()
        snackbar(home, text(R.string.internet_off))
        AppHost.server.fail(null)

        tab(lib, 1)
        lib.findViewById<View>(R.id.fab).performClick()
        newPlaylist("Evening")
        // The new playlist is empty, so play next reports that and starts no track.
        val screen = openPlaylist(home, "Evening")
        screenMenu(screen, R.id.t_next).performClick()
        snackbar(screen, text(R.string.playlist_empty))
        assertEquals(null, player.currentTrack)
    }

    @Test
    fun theFavouritesPlaylistIsKnownByItsTitleAndKeepsIt() {
        val home = Screens.loggedInHome()
        val screen = openPlaylist(home, text(R.string.favorite))
        shadowOf(screen).clickMenuItem(R.id.action_more)
        // The favourites playlist gets its own menu class, and its rename row leaves the name
        // editor hidden.
        AppHost.waitFor { ShadowDialog.getLatestDialog() is PlaylistFavoriteMenu }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.t_change).performClick()
        AppHost.waitFor { true }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.name_parent).visibility)
        row(screen.window.decorView, "Pulse Grid").findViewById<View>(R.id.more).performClick()
        AppHost.waitFor { ShadowDialog.getLatestDialog() is MelodyInPlaylistFavoriteMenu }
        Screens.back(screen.also { it.finish() })

        val other = openPlaylist(home, "Road Trip")
        shadowOf(other).clickMenuItem(R.id.action_more)
        // A playlist with any other title gets the ordinary playlist menu.
        AppHost.waitFor { ShadowDialog.getLatestDialog() is PlaylistMenu }
    }

    @Test
    fun theQuotedStatusStringsBecomePlaylistCreateStatus() {
        // Only the login state is needed; the interactors are then called directly.
        Screens.loggedInHome()
        val library = MusicLibraryDetailsInteractor()
        // Mix makes 3 playlists; lists 4 to 11 bring the total to 11, and the next create returns
        // TOO_MANY_PLAYLISTS.
        assertEquals(PlaylistCreateStatus.SUCCESS, library.createPlaylist("Mix", listOf(101L)).blockingGet())
        assertEquals(PlaylistCreateStatus.TITLE_ALREADY_EXISTS, library.createPlaylist("Mix", null).blockingGet())
        val mix = playlists().first { it.title == "Mix" }.id
        // Renaming to another playlist's title is rejected, while a new title succeeds.
        assertEquals(PlaylistCreateStatus.TITLE_ALREADY_EXISTS, PlaylistDetailsInteractor().editPlaylist(mix, "Road Trip").blockingGet())
        assertEquals(PlaylistCreateStatus.SUCCESS, PlaylistDetailsInteractor().editPlaylist(mix, "Mix 2").blockingGet())
        for (i in 4..11) library.createPlaylist("List $i", null).blockingGet()
        assertEquals(PlaylistCreateStatus.TOO_MANY_PLAYLISTS, library.createPlaylist("One more", null).blockingGet())
    }

    @Test
    fun favouriteCallsSendTheMelodyMarkerplaceIdNotTheId() {
        val home = Screens.loggedInHome()
        // A copy of melody 122 whose id is changed to 9122, so that its id differs from the one
        // the server knows.
        val melody = MelodyRepositoryImpl().getMelodiesByIds(listOf(122L)).blockingGet().single().copy(id = 9122)
        player.addCustomQueueTrack(listOf(melody), 77, "Queue", "Queue")
        player.setMelody(melody)
        val mini = home.findViewById<View>(R.id.player_view)
        AppHost.waitFor { mini.isShown }
        mini.findViewById<View>(R.id.more).performClick()
        AppHost.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.t_lib)?.hasOnClickListeners() ?: false }
        val remove = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.t_lib)
        assertEquals(text(R.string.remove_from_favorites), remove.text.toString())
        remove.performClick()
        snackbar(home, text(R.string.track_deleted_from_favorites))
        // The removal takes 122 off the list even though the queued copy's id is 9122, so the
        // request carries a value other than the copy's id.
        assertEquals(listOf(101L, 133), favourites())
    }
}
