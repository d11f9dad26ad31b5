/*
 * Drives the app through its catalogue screens under Robolectric. Browse keeps a stack of activity
 * controllers like Android's back stack: it clicks a view, takes the activity that click started
 * through AppHost, and waits with AppHost.waitFor, which also runs the requests sent to the
 * replacement server. BrowseTest walks genres, collections, artists and albums, their menus,
 * log-in dialogs, screen re-creation and requests made to fail with AppHost.server.fail. Every
 * screen test starts at Browse.home(), which empties the shared stack. The last three tests call
 * the mappers and the adapter directly, with no screens.
 */
package kg.o.music

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import kg.o.music.domain.albumdetails.AlbumDataModel
import kg.o.music.domain.artistdetails.ArtistDataModel
import kg.o.music.domain.genresdetails.GenreMetaDataModel
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Genre
import kg.o.music.domain.global.models.MainPerformer
import kg.o.music.domain.global.models.Melody
import kg.o.music.domain.global.models.Tag
import kg.o.music.presentation.mvp.global.mapping.mappers.AlbumDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.mappers.ArtistDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.mappers.GenresDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.ui.albumdetails.AlbumActivity
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.compilationdetails.CompilationActivity
import kg.o.music.presentation.ui.genredetails.GenreActivity
import kg.o.music.presentation.ui.global.adapters.ArtistWithLetterAdapter
import kg.o.music.presentation.ui.homedetails.HomeActivity
import kg.o.music.presentation.ui.melodylistdetails.ArtistTracksActivity
import kg.o.music.presentation.ui.melodylistdetails.GenreTracksActivity
import kg.o.music.presentation.ui.searchdetails.SearchActivity
import kg.o.music.presentation.ui.tutorialdetails.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

/** Ways through the catalogue screens, shared by BrowseTest and SearchTest. */
internal object Browse {

    /**
     * A getter, so each read asks NurtelecomApplication for its player now instead of Browse
     * holding one.
     */
    val player get() = NurtelecomApplication.playerManager

    /** The screens opened, the top one last; the ones below are paused and stopped, as Android does. */
    val screens = mutableListOf<ActivityController<out Activity>>()

    /** The app's start: the launcher, the tutorial skipped, and Home. */
    fun home(): HomeActivity {
        // screens belongs to the object and lives on between calls; without this, start() would
        // pause and stop a controller left from an earlier walk.
        screens.clear()
        // launchIntent also resets the server's data, so the splash screen becomes the bottom of a
        // fresh stack.
        val splash = start<SplashScreenActivity>(AppHost.launchIntent())
        // The skip button exists only after the main thread's work has run, so it is awaited
        // rather than looked up at once.
        AppHost.waitFor { splash.findViewById<View>(R.id.btn_skip) != null }
        splash.findViewById<View>(R.id.btn_skip).performClick()
        // The return type makes open check that the screen the splash started is HomeActivity.
        return open(splash)
    }

    /**
     * The current top is paused and stopped before the new screen is set up, so no more than one
     * controller in screens is left resumed.
     */
    fun <T : Activity> start(intent: Intent): T {
        screens.lastOrNull()?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
        screens.add(controller)
        return controller.get()
    }

    /** Leaves the top screen and comes back to the one below it. */
    fun back(): Activity {
        // The top controller leaves the stack for good and is destroyed; with only one screen
        // left, the screens.last() below throws.
        screens.removeAt(screens.size - 1).pause().stop().destroy()
        // restart and resume bring the screen below back from the stopped state that start() left
        // it in.
        return screens.last().restart().resume().get()
    }

    /** Picks a drawer item in Home and gives the list of the section it shows. */
    fun drawer(home: HomeActivity, item: Int): RecyclerView {
        // Keeping the fragment shown before the tap lets the wait tell the new section apart;
        // otherwise the old section's filled list would end the wait at once.
        val before = home.supportFragmentManager.findFragmentById(R.id.content)
        // Runs the drawer item's action as a tap on it would.
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        lateinit var list: RecyclerView
        AppHost.waitFor {
            val fragment = home.supportFragmentManager.findFragmentById(R.id.content)
            // Elvis binds tighter than >, so a missing list counts as 0 children; the wait ends
            // only when the fragment has changed and its list has laid out at least one row.
            fragment !== before && fragment?.view?.findViewById<RecyclerView>(R.id.content)?.also { list = it }?.childCount ?: 0 > 0
        }
        // list holds the RecyclerView from the check that ended the wait.
        return list
    }

    /** Opens the activity that [from] started last, checked for its class. */
    inline fun <reified T : Activity> open(from: Activity): T {
        // peek leaves the log entry in place, so nextStarted can still take both entries below.
        AppHost.waitFor { shadowOf(from).peekNextStartedActivity() != null }
        // Started as a plain Activity and checked afterwards, so a wrong screen fails with both
        // class names rather than with a ClassCastException.
        val next = start<Activity>(AppHost.nextStarted(from).intent)
        assertEquals(T::class.java, next.javaClass)
        return next as T
    }

    /**
     * The screen's "id" extra, or -1 when the intent has none.
     */
    fun id(activity: Activity) = activity.intent.getLongExtra("id", -1)

    /** Waits until each of the lists has rows on the screen. */
    fun list(activity: Activity, vararg ids: Int): RecyclerView {
        // The views are looked up once, before the wait; only their child counts are polled.
        val lists = ids.map { activity.findViewById<RecyclerView>(it) }
        AppHost.waitFor { lists.all { it.childCount > 0 } }
        // Only the first list is returned; the others are just awaited.
        return lists.first()
    }

    /**
     * Unlike AppHost.texts, this walks only the given view and ignores the window's bounds. A
     * hidden view drops its whole subtree, and a TextView is a leaf. For the first artist row this
     * gives ["A", "Artist Five", "5 tracks"].
     */
    fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        if (view is TextView) return if (view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        return if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }

    /**
     * Reads the text now, without waiting.
     */
    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The texts of each row the list has laid out, by position. */
    fun rows(list: RecyclerView): List<List<String>> =
            (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it) }
                    .map { texts(it.itemView) }

    /**
     * The first shown text of each row; in the artists list that is the letter wherever one is
     * shown, so row 0 gives "A".
     */
    fun titles(list: RecyclerView) = rows(list).map { it.first() }

    /**
     * Only laid-out rows have a holder; any other position fails on the !!.
     */
    fun row(list: RecyclerView, pos: Int): View = list.findViewHolderForAdapterPosition(pos)!!.itemView

    /** Scrolls to the end until the paged list holds [total] rows. */
    fun pageTo(list: RecyclerView, total: Int) = AppHost.waitFor {
        // Each pass scrolls to the last row so the list asks for its next page; the count must
        // equal total exactly, so overshooting it ends in the timeout. Pop's tracks: 20 rows, then
        // one pass loads 2 more, giving 22.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        list.adapter!!.itemCount == total
    }

    /**
     * The titles in the player's queue, in queue order.
     */
    fun queue() = player.queueMelodies.map { it.title }

    fun dialog(): Dialog {
        // Waits until the latest dialog shows, then reads the latest dialog again.
        AppHost.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    /** Opens a menu with [show], checks its title and taps [entry] in it. */
    fun menu(show: () -> Unit, title: String, entry: Int): Dialog {
        // show opens the menu, and dialog() waits for it.
        show()
        val menu = dialog()
        assertEquals(title, menu.findViewById<TextView>(R.id.track).text.toString())
        // The view with id t_lib_progress, if the menu has one, must be gone before the tap;
        // entries are clicked only once it is.
        val progress = menu.findViewById<View>(R.id.t_lib_progress)
        AppHost.waitFor { progress == null || progress.visibility == View.GONE }
        menu.findViewById<View>(entry).performClick()
        // Waiting for the menu to close lets a following authDialog tell the next dialog apart
        // from this one.
        AppHost.waitFor { !menu.isShowing }
        return menu
    }

    /** The "log in" dialog for favourites (need_auth_2) or playlists (need_auth) that follows [menu]. */
    fun authDialog(menu: Dialog, message: Int): AlertDialog {
        // Compared by identity with the menu, because until a new dialog shows, the latest one is
        // still the menu.
        AppHost.waitFor { ShadowDialog.getLatestDialog().let { it !== menu && it.isShowing } }
        // The cast fails if the dialog that follows is not a support AlertDialog.
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        // The message must be the resource's text in the dialog's own context.
        assertEquals(alert.context.getString(message), alert.findViewById<TextView>(R.id.msg)!!.text.toString())
        return alert
    }

    /**
     * Makes the top screen again, as a rotation does, and checks that it shows no dialog (menus
     * included) and no snackbar with any of [shown]; gives the new screen.
     */
    fun remade(vararg shown: String): Activity {
        // recreate replaces the activity inside the same controller, so screens and back() keep
        // working with the new instance.
        val screen = screens.last().recreate().get()
        // A condition that always holds, so the wait ends once the main thread is idle, no service
        // start is pending and no background work is left.
        AppHost.waitFor { true }
        // Each dialog ever shown, including menus, must be closed after the re-creation.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // Only texts equal to one of shown are kept, so a failure lists the ones that came back;
        // with no arguments only the dialog check counts.
        assertEquals(emptyList<String>(), AppHost.texts(screen).filter { it in shown })
        return screen
    }

    /** Picks "play next" in the menu that [show] opens while [failing] fails; [screen] says it is offline. */
    fun playNextFailing(screen: Activity, failing: String, show: () -> Unit, title: String) {
        // The server fails [failing] only for this step; fail(null) at the end turns normal
        // replies back on for later steps.
        AppHost.server.fail(failing)
        menu(show, title, R.id.t_next)
        // The offline text may appear anywhere in the screen's window.
        AppHost.waitFor { AppHost.texts(screen).contains(screen.getString(R.string.internet_off)) }
        AppHost.server.fail(null)
    }

    /** Confirms the log-in dialog and gives what opens the auth screen for a result. */
    fun confirmAuth(activity: Activity, dialog: AlertDialog): ShadowActivity.IntentForResult {
        // The positive button starts the auth screen for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // nextStarted takes both log entries, so later waits for a start see only new ones.
        val started = AppHost.nextStarted(activity)
        // The intent names the class by its name, so names are compared.
        assertEquals(AuthActivity::class.java.name, started.intent.component!!.className)
        return started
    }
}

/**
 * Expected titles, ids and counts are the server's data, which launchIntent resets at the start of
 * each walk.
 */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {

    /**
     * Row 2 of the genres list is Jazz, id 3; each row's texts are the genre's title, then the
     * artists of its top tracks.
     */
    @Test
    fun genresListShowsEveryGenreWithTheArtistsOfItsTopTracksAndOpensOne() {
        val home = Browse.home()
        val genres = Browse.drawer(home, R.id.menu_genres)
        assertEquals(listOf("Pop", "Rock", "Jazz", "Folk", "Electronic"), Browse.titles(genres))
        assertEquals(listOf("Jazz", "Artist Three"), Browse.rows(genres)[2])

        Browse.row(genres, 2).performClick()
        val genre = Browse.open<GenreActivity>(home)
        assertEquals(3L, Browse.id(genre))
        // The title is checked once the tracks list has rows, so the page's load has arrived.
        Browse.list(genre, R.id.melodies)
        assertEquals("Jazz", Browse.text(genre, R.id.title))
    }

    @Test
    fun genrePageShowsTheTagsTracksAlbumsAndArtistsPagesAllTracksAndOpensSearch() {
        val home = Browse.home()
        Browse.row(Browse.drawer(home, R.id.menu_genres), 0).performClick()
        val genre = Browse.open<GenreActivity>(home)
        val tracks = Browse.list(genre, R.id.melodies, R.id.albums, R.id.genre_artists)
        assertEquals("Pop", Browse.text(genre, R.id.title))
        // The subtitle joins the genre's artists with ", ".
        assertEquals("Artist Six, Artist Four", Browse.text(genre, R.id.subtitle))
        assertEquals(listOf("Long Weekend", "Radio Heart", "Summer Letter", "Little Engine", "Garden Wire", "Late Bus"),
                Browse.titles(tracks))
        val albums = genre.findViewById<RecyclerView>(R.id.albums)
        assertEquals(4, albums.adapter!!.itemCount)
        assertEquals(listOf("Night Signals", "Artist Six"), Browse.rows(albums)[0])
        assertEquals(listOf("Artist Six", "Artist Four", "Artist One"),
                Browse.titles(genre.findViewById(R.id.genre_artists)))

        genre.findViewById<View>(R.id.all_tracks).performClick()
        val all = Browse.open<GenreTracksActivity>(genre)
        val list = Browse.list(all, R.id.tracks)
        // The first page holds 20 rows; pageTo expects one more page, bringing Pop's total to 22.
        assertEquals(20, list.adapter!!.itemCount)
        assertEquals(listOf("Long Weekend", "Artist One"), Browse.rows(list)[0])
        Browse.pageTo(list, 22)

        // Back on the genre page, the toolbar's search item must start SearchActivity.
        Browse.back()
        shadowOf(genre).clickMenuItem(R.id.action_search)
        Browse.open<SearchActivity>(genre)
    }

    @Test
    fun aGenreWithFewerTracksThanAPageListsEachOnceScrolledToItsEnd() {
        val home = Browse.home()
        Browse.row(Browse.drawer(home, R.id.menu_genres), 1).performClick()
        val genre = Browse.open<GenreActivity>(home)
        Browse.list(genre, R.id.melodies)
        genre.findViewById<View>(R.id.all_tracks).performClick()
        val all = Browse.open<GenreTracksActivity>(genre)
        val list = Browse.list(all, R.id.tracks)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        AppHost.waitFor { all.findViewById<View>(R.id.progress).visibility == View.GONE }
        assertEquals(8, list.adapter!!.itemCount)
    }

    @Test
    fun collectionsListOpensACollectionWhoseTracksPlayAndShuffle() {
        // The second collection, Road Songs, has id 502 and 7 tracks, and its page lists 4
        // artists.
        val home = Browse.home()
        val collections = Browse.drawer(home, R.id.menu_collections)
        assertEquals(listOf("Morning Mix", "Road Songs", "Calm Evening"), Browse.titles(collections))
        assertEquals(listOf("Road Songs", "7 tracks"), Browse.rows(collections)[1])

        Browse.row(collections, 1).performClick()
        val page = Browse.open<CompilationActivity>(home)
        assertEquals(502L, Browse.id(page))
        val tracks = Browse.list(page, R.id.tracks, R.id.genre_artists)
        assertEquals("Road Songs", Browse.text(page, R.id.title))
        assertEquals("7 tracks", Browse.text(page, R.id.subtitle))
        val road = listOf("Late Bus", "Iron Hill", "Broken Compass", "Old Bridge", "Last Train", "Lemon Grove", "Slow Orbit")
        assertEquals(road, Browse.titles(tracks))
        assertEquals(4, page.findViewById<RecyclerView>(R.id.genre_artists).adapter!!.itemCount)

        // Tapping row 2 plays Broken Compass, with the whole collection queued in list order.
        Browse.row(tracks, 2).performClick()
        AppHost.waitFor { Browse.player.currentTrack?.title == "Broken Compass" }
        assertEquals(road, Browse.queue())
        // The shuffle button flips isShufled; the titles are compared sorted, because shuffling
        // may reorder the queue but not change its contents.
        val shuffled = Browse.player.isShufled
        page.findViewById<View>(R.id.fab).performClick()
        assertEquals(!shuffled, Browse.player.isShufled)
        assertEquals(road.sorted(), Browse.queue().sorted())
    }

    @Test
    fun shuffleOnACollectionThatFailedToLoadWithNothingQueuedDoesNothing() {
        val home = Browse.home()
        val collections = Browse.drawer(home, R.id.menu_collections)
        // The failure is set before the tap, so the page's load fails and no_internet shows; the
        // fab must then leave the queue empty.
        AppHost.server.fail("/content/compilation/502")
        Browse.row(collections, 1).performClick()
        val page = Browse.open<CompilationActivity>(home)
        AppHost.waitFor { page.findViewById<View>(R.id.no_internet).isShown }
        page.findViewById<View>(R.id.fab).performClick()
        assertEquals(emptyList<String>(), Browse.queue())
    }

    @Test
    fun artistsAreListedByTitleUnderTheirFirstLetterAndOpenWithoutAllTracksForFiveOrFewer() {
        val home = Browse.home()
        val artists = Browse.drawer(home, R.id.menu_artists)
        assertEquals(6, artists.adapter!!.itemCount)
        // Row 0 shows the letter "A", the artist and its track count; rows 1 to 3 have no letter,
        // so their first text is the title.
        assertEquals(listOf("A", "Artist Five", "5 tracks"), Browse.rows(artists)[0])
        assertEquals(listOf("Artist Four", "Artist One", "Artist Six"), Browse.titles(artists).subList(1, 4))
        Browse.row(artists, 0).performClick()
        val artist = Browse.open<ArtistActivity>(home)
        assertEquals(5L, Browse.id(artist))
        assertEquals(5, Browse.list(artist, R.id.tracks).adapter!!.itemCount)
        assertEquals("Artist Five", Browse.text(artist, R.id.title))
        // Artist Five has 5 tracks, and its page hides the all-tracks button.
        assertEquals(View.GONE, artist.findViewById<View>(R.id.all_tracks).visibility)
    }

    @Test
    fun artistPageShowsAlbumsTopTracksAndGenresAndPagesAllTracks() {
        val home = Browse.home()
        // Row 2 of the artists list is Artist One, who has 21 tracks.
        Browse.row(Browse.drawer(home, R.id.menu_artists), 2).performClick()
        val artist = Browse.open<ArtistActivity>(home)
        val tracks = Browse.list(artist, R.id.tracks, R.id.albums)
        assertEquals("Artist One", Browse.text(artist, R.id.title))
        assertEquals("21 tracks", Browse.text(artist, R.id.melodies_amount))
        assertEquals(listOf("First Light", "Second Wind", "Third Road"), Browse.titles(artist.findViewById(R.id.albums)))
        // Each track row shows its number, then its title; drop(1).map { it[1] } takes the titles
        // of the rows after the first.
        assertEquals(listOf("1", "Morning Glass"), Browse.rows(tracks)[0])
        assertEquals(listOf("Paper Sun", "Window Rain", "Slow Orbit", "Blue Static"), Browse.rows(tracks).drop(1).map { it[1] })
        // The five genre views are compared as a set, since their order is not checked here.
        val genres = listOf(R.id.genre_1, R.id.genre_2, R.id.genre_3, R.id.genre_4, R.id.genre_5).map { Browse.text(artist, it) }
        assertEquals(setOf("Pop", "Rock", "Jazz", "Folk", "Electronic"), genres.toSet())

        artist.findViewById<View>(R.id.all_tracks).performClick()
        val all = Browse.open<ArtistTracksActivity>(artist)
        val list = Browse.list(all, R.id.tracks)
        assertTrue(Browse.texts(all.findViewById(R.id.toolbar)).contains("Tracks by Artist One"))
        assertEquals(20, list.adapter!!.itemCount)
        // 20 rows on the first page and one more on the second make the 21.
        Browse.pageTo(list, 21)
    }

    @Test
    fun albumPageShowsItsTracksTheArtistsOtherAlbumsAndGenresAndOpensTheArtistAndAGenre() {
        val home = Browse.home()
        Browse.row(Browse.drawer(home, R.id.menu_artists), 2).performClick()
        val artist = Browse.open<ArtistActivity>(home)
        Browse.row(Browse.list(artist, R.id.albums), 0).performClick()
        val album = Browse.open<AlbumActivity>(artist)
        // The artist's first album, First Light, is id 11; the list of other albums leaves it out.
        assertEquals(11L, Browse.id(album))
        val tracks = Browse.list(album, R.id.tracks, R.id.new_albums)
        assertEquals("First Light", Browse.text(album, R.id.title))
        assertEquals("Artist One", Browse.text(album, R.id.artist))
        assertEquals("The first album of Artist One. · Pop", Browse.text(album, R.id.tag))
        assertEquals("8 tracks", Browse.text(album, R.id.track_number))
        assertEquals(8, tracks.adapter!!.itemCount)
        assertEquals(listOf("1", "Salt and Sky"), Browse.rows(tracks)[0])
        assertEquals(listOf("Third Road", "Second Wind"), Browse.titles(album.findViewById(R.id.new_albums)))

        // The tapped genre's text must become the title of the genre page it opens.
        val genre = Browse.text(album, R.id.genre_3)
        album.findViewById<View>(R.id.genre_3).performClick()
        val genrePage = Browse.open<GenreActivity>(album)
        Browse.list(genrePage, R.id.melodies)
        assertEquals(genre, Browse.text(genrePage, R.id.title))
        Browse.back()

        // The track menu's group_track entry opens the track's artist, id 1.
        Browse.row(tracks, 0).findViewById<View>(R.id.more).performClick()
        Browse.dialog().findViewById<View>(R.id.group_track).performClick()
        assertEquals(1L, Browse.id(Browse.open<ArtistActivity>(album)))
    }

    @Test
    fun albumArtistAndCollectionMenusOpenAndTheirEntriesReachTheirScreens() {
        val home = Browse.home()
        Browse.row(Browse.drawer(home, R.id.menu_artists), 2).performClick()
        val artist = Browse.open<ArtistActivity>(home)
        val albums = Browse.list(artist, R.id.albums, R.id.tracks)
        // clickMenuItem returns a Boolean, so the lambda ends in Unit to fit menu's () -> Unit.
        val artistMenu = { shadowOf(artist).clickMenuItem(R.id.action_more); Unit }
        Browse.menu(artistMenu, "Artist One", R.id.t_next)
        // Play next on the artist queues all 21 of Artist One's tracks.
        AppHost.waitFor { Browse.queue().size == 21 }
        Browse.authDialog(Browse.menu(artistMenu, "Artist One", R.id.t_lib), R.string.need_auth_2).dismiss()
        val playlistAuth = Browse.authDialog(Browse.menu(artistMenu, "Artist One", R.id.t_list), R.string.need_auth)
        // The playlist log-in opens the auth screen with request code 47.
        assertEquals(47, Browse.confirmAuth(artist, playlistAuth).requestCode)

        Browse.menu({ Browse.row(albums, 1).findViewById<View>(R.id.more).performClick() }, "Second Wind", R.id.t_next)
        // The wait needs exactly 7 queued titles with Long Weekend playing, not 21 plus 7.
        AppHost.waitFor { Browse.queue().size == 7 && Browse.player.currentTrack?.title == "Long Weekend" }
        Browse.row(albums, 0).performClick()
        val album = Browse.open<AlbumActivity>(artist)
        Browse.list(album, R.id.tracks)
        val albumMenu = { shadowOf(album).clickMenuItem(R.id.action_more); Unit }
        Browse.authDialog(Browse.menu(albumMenu, "First Light", R.id.t_lib), R.string.need_auth_2).dismiss()
        Browse.authDialog(Browse.menu(albumMenu, "First Light", R.id.t_list), R.string.need_auth).dismiss()
        Browse.menu(albumMenu, "First Light", R.id.t_next)
        AppHost.waitFor { Browse.queue().size == 8 && Browse.player.currentTrack?.title == "Morning Glass" }

        // Two backs leave the album page, then the artist page, and return to Home.
        Browse.back()
        Browse.back()
        val collections = Browse.drawer(home, R.id.menu_collections)
        Browse.row(collections, 0).performClick()
        val page = Browse.open<CompilationActivity>(home)
        Browse.list(page, R.id.tracks)
        val collectionMenu = { shadowOf(page).clickMenuItem(R.id.action_more); Unit }
        Browse.menu(collectionMenu, "Morning Mix", R.id.t_next)
        // Morning Mix queues 6 tracks, Morning Glass first.
        AppHost.waitFor { Browse.queue().first() == "Morning Glass" && Browse.queue().size == 6 }
        Browse.authDialog(Browse.menu(collectionMenu, "Morning Mix", R.id.t_lib), R.string.need_auth_2).dismiss()
        Browse.authDialog(Browse.menu(collectionMenu, "Morning Mix", R.id.t_list), R.string.need_auth).dismiss()
    }

    @Test
    fun menusDialogsAndSnackbarsShownOnceAreNotShownAgainWhenTheScreenIsMadeAgain() {
        val home = Browse.home()
        Browse.row(Browse.drawer(home, R.id.menu_artists), 2).performClick()
        val artist = Browse.open<ArtistActivity>(home)
        Browse.list(artist, R.id.tracks, R.id.albums)
        val artistMenu = { shadowOf(artist).clickMenuItem(R.id.action_more); Unit }
        Browse.authDialog(Browse.menu(artistMenu, "Artist One", R.id.t_lib), R.string.need_auth_2).dismiss()
        // No texts are passed, so after this re-creation only the dialogs are checked.
        val again = Browse.remade()

        again.findViewById<View>(R.id.all_tracks).performClick()
        val all = Browse.open<ArtistTracksActivity>(again)
        val tracks = Browse.list(all, R.id.tracks)
        val trackMenu = { Browse.row(tracks, 0).findViewById<View>(R.id.more).performClick(); Unit }
        Browse.authDialog(Browse.menu(trackMenu, Browse.titles(tracks)[0], R.id.t_lib), R.string.need_auth_2).dismiss()
        val offline = all.getString(R.string.internet_off)
        // With every request failing, scrolling to the end makes the next page fail and the
        // offline snackbar show.
        AppHost.server.fail("/")
        tracks.scrollToPosition(tracks.adapter!!.itemCount - 1)
        AppHost.waitFor { AppHost.texts(all).contains(offline) }
        AppHost.server.fail(null)
        // The offline text shown before the re-creation must not come back on the new screen.
        Browse.remade(offline)

        // Two backs leave the all-tracks screen, then the re-created artist page, and return to
        // Home.
        Browse.back()
        Browse.back()
        Browse.row(Browse.drawer(home, R.id.menu_collections), 0).performClick()
        val page = Browse.open<CompilationActivity>(home)
        Browse.list(page, R.id.tracks)
        val collectionMenu = { shadowOf(page).clickMenuItem(R.id.action_more); Unit }
        Browse.menu(collectionMenu, "Morning Mix", R.id.t_next)
        val queued = page.getString(R.string.compilation_added_to_queue_successfully)
        AppHost.waitFor { AppHost.texts(page).contains(queued) }
        Browse.authDialog(Browse.menu(collectionMenu, "Morning Mix", R.id.t_lib), R.string.need_auth_2).dismiss()
        // The "added to queue" text must not show again after the re-creation.
        Browse.remade(queued)
    }

    @Test
    fun playNextOfAnAlbumOrAnArtistWhoseTracksFailToLoadSaysSoOnTheArtistAlbumAndGenrePages() {
        val home = Browse.home()
        Browse.row(Browse.drawer(home, R.id.menu_artists), 2).performClick()
        val artist = Browse.open<ArtistActivity>(home)
        val albums = Browse.list(artist, R.id.albums, R.id.tracks)
        Browse.playNextFailing(artist, "/content/album", { Browse.row(albums, 1).findViewById<View>(R.id.more).performClick() }, "Second Wind")
        Browse.row(albums, 0).performClick()
        val album = Browse.open<AlbumActivity>(artist)
        Browse.list(album, R.id.tracks)
        Browse.playNextFailing(album, "/content/album", { shadowOf(album).clickMenuItem(R.id.action_more); Unit }, "First Light")
        Browse.back()
        Browse.back()

        Browse.row(Browse.drawer(home, R.id.menu_genres), 0).performClick()
        val genre = Browse.open<GenreActivity>(home)
        val genreAlbums = Browse.list(genre, R.id.albums, R.id.genre_artists)
        Browse.playNextFailing(genre, "/content/album", { Browse.row(genreAlbums, 0).findViewById<View>(R.id.more).performClick() }, "Night Signals")
        Browse.row(genre.findViewById(R.id.genre_artists), 0).performClick()
        val other = Browse.open<ArtistActivity>(genre)
        Browse.list(other, R.id.tracks)
        Browse.playNextFailing(other, "/content/artist/", { shadowOf(other).clickMenuItem(R.id.action_more); Unit }, "Artist Six")
        // None of the failed play-nexts may add anything to the queue.
        assertEquals(emptyList<String>(), Browse.queue())
    }

    /**
     * The id is used for both ids and in the title m<id>, the picture p<id> and the file name; tag
     * is the genre that the album mapper reads.
     */
    private fun melody(id: Long, artist: String, tag: String = "Pop") = Melody(id, id,
            MainPerformer(id, artist, true, false, false, false, false, false), artist, 1, "m$id", "a", 1, "", "",
            "0", "0", "180", "p$id", "p$id", "$id.mp3", tag, true, true, false, false, false, false, false)

    /**
     * Title a<id>; d<id> is what the album page shows as its year.
     */
    private fun album(id: Long) = Album(id, "d$id", "a$id", "p$id", "Artist", 2, 1, emptyList(),
            true, false, false, false, false, false)

    /**
     * A genre with the given title and no tracks of its own.
     */
    private fun tag(id: Long, title: String) = Tag(id, title, emptyList(), 3, true, false, false, false, false, false)

    @Test
    fun genresKeepTheirOrderTheDistinctArtistsOfTheirTracksAndFourCoversPaddedWithEmpty() {
        // Pop's tracks are by Six, Four and Six again, and Rock has none; the mapper keeps the
        // input order (Rock first).
        val pop = GenreMetaDataModel().apply(tag(1, "Pop"), listOf(melody(1, "Six"), melody(2, "Four"), melody(3, "Six")))
        val rock = GenreMetaDataModel().apply(tag(2, "Rock"), emptyList())
        val genres = GenresDataModelMapper().apply(listOf(rock, pop)).genres
        assertEquals(listOf("Rock", "Pop"), genres.map { it.title })
        // The artists are distinct, in first-seen order.
        assertEquals(listOf("Six", "Four"), genres[1].artists)
        // Three covers plus one empty entry make four; the URLs are cut to their last segment, so
        // any base before it is ignored.
        assertEquals(listOf("p1", "p2", "p3", ""), with(genres[1]) { listOf(pictureUrl1, pictureUrl2, pictureUrl3, pictureUrl4) }
                .map { it.substringAfterLast('/') })
        // A genre with no tracks gets four empty covers.
        assertEquals(listOf("", "", "", ""), with(genres[0]) { listOf(pictureUrl1, pictureUrl2, pictureUrl3, pictureUrl4) })
    }

    @Test
    fun artistAndAlbumPagesShowFiveGenresInOrderAndTheAlbumsGenreIsItsFirstTracks() {
        // Seven genres are given; the artist and album pages keep only the first five, in order.
        val genres = (1L..7L).map { Genre(it, "g$it", "k$it") }
        val artist = Artist(1, "Artist", "p", "s", 9, 2, emptyList(), true, false, false, false, false, false)
        val artistPage = ArtistDataModelMapper().apply(ArtistDataModel().apply(artist, listOf(album(12), album(11)),
                listOf(melody(5, "Artist"), melody(4, "Artist")), genres))
        assertEquals(listOf("g1", "g2", "g3", "g4", "g5"), artistPage.genres)
        assertEquals(listOf("a12", "a11"), artistPage.albums.map { it.title })
        assertEquals(listOf("m5", "m4"), artistPage.melodies.map { it.title })

        val albumPage = AlbumDataModelMapper().apply(AlbumDataModel().apply(album(11), artist,
                listOf(melody(1, "Artist", "Jazz"), melody(2, "Artist", "Rock")), listOf(album(13), album(12)), genres))
        // The album's genre comes from its first track (Jazz, not Rock); with no tracks it is
        // empty, as the last assertion checks.
        assertEquals("Jazz", albumPage.album.genre)
        assertEquals("d11", albumPage.album.year)
        assertEquals(listOf("a13", "a12"), albumPage.albums.map { it.title })
        assertEquals(5, albumPage.genres.size)
        assertEquals("", AlbumDataModelMapper().apply(AlbumDataModel().apply(album(11), artist, emptyList(), emptyList(), genres)).album.genre)
    }

    @Test
    fun theFirstLetterShowsOnlyWhereItChanges() {
        // First letters A, A, B, C, C: the letter shows at positions 0, 2 and 3 only.
        val titles = listOf("Abba", "Adele", "Beck", "Cher", "Cohen")
        val adapter = ArtistWithLetterAdapter(titles.map { ArtistModel(it, 1, "") }) {}
        // The parent carries the app's theme so the row layout can be inflated.
        val parent = FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        // Each position is bound in a new holder, and the letter's visibility is read from its
        // counter view.
        val shown = titles.indices.map { pos ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, pos) }.counter.visibility == View.VISIBLE
        }
        assertEquals(listOf(true, false, true, true, false), shown)
    }
}
