/*
 * Tests the search screen, opened from Home's toolbar menu, by typing queries into its field and
 * waiting for the result blocks to settle before reading counts, first rows, "all" links and what
 * a tap opens. Each test starts over through search(), which checks that the empty suggestion
 * shows first. find() is the usual way to enter text, and it returns only once the tracks block
 * says what is expected. Tests that need a state find() would never reach either set the field's
 * text directly or call the presenter.
 */
package kg.o.music

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import kg.o.music.presentation.ui.albumdetails.AlbumActivity
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.compilationdetails.CompilationActivity
import kg.o.music.presentation.ui.melodylistdetails.AllSearchedAlbumsActivity
import kg.o.music.presentation.ui.melodylistdetails.AllSearchedArtistsActivity
import kg.o.music.presentation.ui.melodylistdetails.AllSearchedTracksActivity
import kg.o.music.presentation.ui.searchdetails.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    /**
     * Each test's starting point: Home, then the search item of its options menu, then the search
     * screen. It checks that the screen begins on the empty layout with the suggestion text.
     */
    private fun search(): SearchActivity {
        val home = Browse.home()
        shadowOf(home).clickMenuItem(R.id.miSearch)
        val search = Browse.open<SearchActivity>(home)
        AppHost.waitFor { shown(search, R.id.empty_layout) }
        assertEquals(search.getString(R.string.search_suggestion), Browse.text(search, R.id.empty_text))
        return search
    }

    /**
     * Reads only the view's own visibility flag, not its parents' flags. The check at the
     * shortened-text test uses isShown, which also requires every ancestor to be visible.
     */
    private fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    /** Types [text] and waits, past the debounce, until the tracks block tells [tracks]. */
    private fun find(search: SearchActivity, text: String, tracks: String) {
        // The wait holds only when three things are true at once: the results layout shows, the
        // progress is hidden, and the tracks text matches. A leftover result from the previous
        // query, or one still loading, therefore does not pass.
        search.findViewById<EditText>(R.id.search).setText(text)
        // When the tracks block is hidden the text compared is "", so find(search, "Road", "")
        // passes for a query that finds no tracks at all.
        AppHost.waitFor {
            shown(search, R.id.search_layout) && !shown(search, R.id.progress) &&
                    (if (shown(search, R.id.tracks_block)) Browse.text(search, R.id.founded_tracks) else "") == tracks
        }
    }

    /**
     * Returns the visible ids in the order they were passed, so the assertions compare against
     * lists written in that same order.
     */
    private fun visible(search: SearchActivity, vararg ids: Int) = ids.filter { shown(search, it) }

    @Test
    fun searchShowsTheFirstThreeOfEachKindWithCountsAndOpensOrPlaysWhatIsTapped() {
        val search = search()
        find(search, "our", "7 tracks found")
        val tracks = Browse.list(search, R.id.rv_tracks, R.id.rv_artist, R.id.rv_albums)
        assertEquals(listOf("Velvet Hour", "Harbour Lights", "Kite String"), Browse.titles(tracks))
        assertEquals("1 artist found", Browse.text(search, R.id.founded_artist))
        assertEquals(listOf(listOf("Artist Four", "5 tracks")), Browse.rows(search.findViewById(R.id.rv_artist)))
        assertEquals("1 album found", Browse.text(search, R.id.albums))
        assertEquals(listOf(listOf("Quiet Harbour", "Artist Three")), Browse.rows(search.findViewById(R.id.rv_albums)))

        // Row 1 is the second row, "Harbour Lights".
        Browse.row(tracks, 1).performClick()
        AppHost.waitFor { Browse.player.currentTrack?.title == "Harbour Lights" }
        // The queue holds just the three rows shown in the block, not all seven tracks found.
        assertEquals(listOf("Velvet Hour", "Harbour Lights", "Kite String"), Browse.queue())

        Browse.row(search.findViewById(R.id.rv_artist), 0).performClick()
        assertEquals(4L, Browse.id(Browse.open<ArtistActivity>(search)))
        Browse.back()
        Browse.row(search.findViewById(R.id.rv_albums), 0).performClick()
        assertEquals(15L, Browse.id(Browse.open<AlbumActivity>(search)))
        Browse.back()

        // "Road" finds a collection but no tracks, so the expected tracks text is empty.
        find(search, "Road", "")
        assertEquals("1 collection found", Browse.text(search, R.id.collections))
        Browse.row(Browse.list(search, R.id.rv_collections), 0).performClick()
        assertEquals(502L, Browse.id(Browse.open<CompilationActivity>(search)))
        Browse.back()

        // The field is set directly because find() waits for the results layout, which this query
        // never shows.
        search.findViewById<EditText>(R.id.search).setText("zzzq")
        AppHost.waitFor { shown(search, R.id.empty_layout) && Browse.text(search, R.id.empty_text) == search.getString(R.string.search_nothing) }
        // An empty result must show the nothing-found message, not the internet-off text.
        assertFalse(AppHost.texts(search).contains(search.getString(R.string.internet_off)))
    }

    @Test
    fun allFoundListsShowTheWholeResultOfOneKindAndOpenIt() {
        val search = search()
        find(search, "Artist", "45 tracks found")
        search.findViewById<View>(R.id.all_tracks).performClick()
        val tracks = Browse.open<AllSearchedTracksActivity>(search)
        val list = Browse.list(tracks, R.id.tracks)
        // 45 tracks were found, but the full list first holds only 20 of them.
        assertEquals(20, list.adapter!!.itemCount)
        assertEquals(listOf("Morning Glass", "Artist One"), Browse.rows(list)[0])
        Browse.pageTo(list, 45)
        Browse.back()

        search.findViewById<View>(R.id.all_artist).performClick()
        val artists = Browse.open<AllSearchedArtistsActivity>(search)
        val found = Browse.list(artists, R.id.tracks)
        assertEquals(6, found.adapter!!.itemCount)
        assertEquals(listOf("Artist One", "Artist Two", "Artist Three"), Browse.titles(found).take(3))
        Browse.row(found, 2).performClick()
        assertEquals(3L, Browse.id(Browse.open<ArtistActivity>(artists)))
        Browse.back()
        // The first back leaves the artist screen and the second leaves the artists list, so the
        // next query runs on the search screen again.
        Browse.back()

        find(search, "ight", "3 tracks found")
        // "ight" matches three tracks but four albums. All four are then listed in the full list,
        // and row 3, "Night Signals", opens album 18.
        assertEquals("4 albums found", Browse.text(search, R.id.albums))
        search.findViewById<View>(R.id.all_albums).performClick()
        val albums = Browse.open<AllSearchedAlbumsActivity>(search)
        val all = Browse.list(albums, R.id.tracks)
        assertEquals(listOf("First Light", "Paper Lights", "Open Nights", "Night Signals"), Browse.titles(all))
        Browse.row(all, 3).performClick()
        assertEquals(18L, Browse.id(Browse.open<AlbumActivity>(albums)))
    }

    @Test
    fun theThreeCharacterThresholdSwitchesBetweenTheSuggestionAndResults() {
        val search = search()
        find(search, "Artist", "45 tracks found")
        // Two characters are one below the three-character threshold, so the results give way to
        // the suggestion.
        search.findViewById<EditText>(R.id.search).setText("Ar")
        AppHost.waitFor { shown(search, R.id.empty_layout) && !shown(search, R.id.search_layout) }
        assertEquals(search.getString(R.string.search_suggestion), Browse.text(search, R.id.empty_text))
        find(search, "Art", "45 tracks found")
        // For "Art" only the tracks and artists blocks show, while the albums and compilations
        // blocks stay hidden.
        assertEquals(listOf(R.id.tracks_block, R.id.artists_block), visible(search, R.id.tracks_block, R.id.artists_block, R.id.albums_block, R.id.compilations_block))
    }

    @Test
    fun aTextShortenedBelowTheThresholdWhileItsSearchRunsKeepsTheSuggestion() {
        val search = search()
        // The presenter is called directly, twice and with no wait between, so the shorter text
        // arrives while the "ight" search has not yet answered.
        search.presenter.search("ight")
        search.presenter.search("ig")
        // The wait's condition holds from the start, and the checks below run only after it.
        AppHost.waitFor { true }
        assertTrue(search.findViewById<View>(R.id.empty_layout).isShown)
        assertFalse(shown(search, R.id.search_layout) || shown(search, R.id.progress))
        assertEquals(search.getString(R.string.search_suggestion), Browse.text(search, R.id.empty_text))
    }

    @Test
    fun countsAreTheServersTotalsAndAllLinksShowOnlyBeyondTheThreeRowsShown() {
        val search = search()
        find(search, "Artist", "45 tracks found")
        Browse.list(search, R.id.rv_tracks, R.id.rv_artist)
        assertEquals("6 artists found", Browse.text(search, R.id.founded_artist))
        // The count text is the server's total of 6 artists, yet each block's adapter holds just 3
        // rows.
        assertEquals(3, search.findViewById<RecyclerView>(R.id.rv_tracks).adapter!!.itemCount)
        assertEquals(3, search.findViewById<RecyclerView>(R.id.rv_artist).adapter!!.itemCount)
        assertEquals(listOf(R.id.all_tracks, R.id.all_artist), visible(search, R.id.all_tracks, R.id.all_artist))

        find(search, "our", "7 tracks found")
        // For "our", 7 tracks exceed the three rows shown, while 1 artist and 1 album do not, so
        // only the tracks link shows.
        assertEquals(listOf(R.id.all_tracks), visible(search, R.id.all_tracks, R.id.all_artist, R.id.all_albums))
    }

    @Test
    fun theFoundAlbumsMadeAgainShowNoMenuOrDialogShownBefore() {
        val search = search()
        find(search, "ight", "3 tracks found")
        // A track is played first so that the player view below has a track whose menu can be
        // opened.
        Browse.row(Browse.list(search, R.id.rv_tracks), 0).performClick()
        AppHost.waitFor { Browse.player.currentTrack != null }
        search.findViewById<View>(R.id.all_albums).performClick()
        val albums = Browse.open<AllSearchedAlbumsActivity>(search)
        Browse.list(albums, R.id.tracks)
        val menu = { albums.findViewById<View>(R.id.player_view).findViewById<View>(R.id.more).performClick(); Unit }
        // Picking the library item while logged out brings up the need_auth_2 dialog, which is
        // dismissed unanswered before Browse.remade() runs.
        Browse.authDialog(Browse.menu(menu, Browse.player.currentTrack!!.title, R.id.t_lib), R.string.need_auth_2).dismiss()
        Browse.remade()
    }

    @Test
    fun theFullListsMapTheKeysTheirMenusSend() {
        val search = search()
        find(search, "Artist", "45 tracks found")
        Browse.row(Browse.list(search, R.id.rv_tracks), 0).performClick()
        AppHost.waitFor { Browse.player.currentTrack?.title == "Morning Glass" }

        search.findViewById<View>(R.id.all_artist).performClick()
        val artists = Browse.open<AllSearchedArtistsActivity>(search)
        Browse.list(artists, R.id.tracks)
        val artistsMenu = { artists.findViewById<View>(R.id.player_view).findViewById<View>(R.id.more).performClick(); Unit }
        val auth = Browse.confirmAuth(artists, Browse.authDialog(Browse.menu(artistsMenu, "Morning Glass", R.id.t_list), R.string.need_auth))
        // Confirming auth from the list item starts the login with request code 58.
        assertEquals(58, auth.requestCode)
        // Feeding RESULT_OK back on that request is expected to start ChoosePlaylistActivity next,
        // with request code 49.
        shadowOf(artists).receiveResult(auth.intent, Activity.RESULT_OK, null)
        AppHost.waitFor { shadowOf(artists).peekNextStartedActivity() != null }
        val chooser = AppHost.nextStarted(artists)
        assertEquals(ChoosePlaylistActivity::class.java.name, chooser.intent.component!!.className)
        assertEquals(49, chooser.requestCode)
        Browse.back()

        find(search, "ight", "3 tracks found")
        // The full albums list is opened through the presenter instead of the all_albums link.
        search.presenter.openAllAlbums()
        val albums = Browse.open<AllSearchedAlbumsActivity>(search)
        Browse.list(albums, R.id.tracks)
        val albumsMenu = { albums.findViewById<View>(R.id.player_view).findViewById<View>(R.id.more).performClick(); Unit }
        // From the albums list the library item asks for auth with request code 57 instead.
        assertEquals(57, Browse.confirmAuth(albums, Browse.authDialog(Browse.menu(albumsMenu, "Morning Glass", R.id.t_lib), R.string.need_auth_2)).requestCode)
        Browse.menu(albumsMenu, "Morning Glass", R.id.group_track)
        // "Morning Glass" is by Artist One, so its artist item opens artist 1.
        assertEquals(1L, Browse.id(Browse.open<ArtistActivity>(albums)))
    }
}
