/*
 * Drives the music app end to end under Robolectric, from the launcher through the tutorial to
 * Home, and checks the shared player as seen from list rows, the mini player, the full player, the
 * notification, the queue screen and audio focus. Each UI test starts with home(), which the other
 * helpers build on: open and list follow started activities, the RecyclerView helpers wait for a
 * row before touching it, play advances the main looper in half-second steps, and back hands a
 * closing screen's result to the one below. The test thread and the app share
 * NurtelecomApplication.playerManager, and most assertions read its current track, queue name and
 * queue melodies. The last group of tests exercises PLayerQueueImpl directly on six melodies built
 * here, apart from the UI.
 */
package kg.o.music

import android.app.Activity
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import common.player.PlayerService
import io.reactivex.functions.Consumer
import kg.o.music.domain.global.models.MainPerformer
import kg.o.music.domain.global.models.Melody
import kg.o.music.playerstaff.PLayerQueueImpl
import kg.o.music.playerstaff.PlayerQueue
import kg.o.music.playerstaff.QueueSource
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.global.views.PlayerView
import kg.o.music.presentation.ui.homedetails.HomeActivity
import kg.o.music.presentation.ui.maindetails.MainFragment
import kg.o.music.presentation.ui.melodylistdetails.AbsListActivity
import kg.o.music.presentation.ui.musicqueuedetails.MusicQueueActivity
import kg.o.music.presentation.ui.playerdetails.PlayerActivity
import kg.o.music.presentation.ui.tutorialdetails.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    /**
     * A getter rather than a stored value, so each read returns the manager the application holds
     * at that moment.
     */
    private val player get() = NurtelecomApplication.playerManager

    /** From the launcher, past the tutorial, to Home with its main page loaded. */
    private fun home(): HomeActivity {
        // Each wait below holds until the view or started activity exists, so no click lands on a
        // screen that has not been laid out yet.
        val splash = AppHost.launch<SplashScreenActivity>(AppHost.launchIntent())
        AppHost.waitFor { splash.findViewById<Button>(R.id.btn_skip) != null }
        splash.findViewById<Button>(R.id.btn_skip).performClick()
        AppHost.waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val home = AppHost.follow<HomeActivity>(splash)
        // Home counts as ready only once MainFragment is in R.id.content and its news list has an
        // adapter, since the tests tap news rows straight away.
        AppHost.waitFor { (home.supportFragmentManager.findFragmentById(R.id.content) as? MainFragment)?.view?.findViewById<RecyclerView>(R.id.rv_news)?.adapter != null }
        return home
    }

    /** Taps [id] on [from] and opens the screen it starts. */
    private fun <T : Activity> open(from: Activity, id: Int): T {
        from.findViewById<View>(id).performClick()
        // AppHost.follow reads the started intent, so it has to wait until the click has actually
        // started something.
        AppHost.waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return AppHost.follow(from)
    }

    private fun <T : AbsListActivity> list(from: Activity, id: Int): T =
        open<T>(from, id).also { l -> AppHost.waitFor { l.tracks().adapter?.itemCount ?: 0 > 0 } }

    private fun AbsListActivity.tracks() = findViewById<RecyclerView>(R.id.tracks)

    private fun RecyclerView.row(i: Int): View {
        // Rows are created lazily by the RecyclerView, so the holder for position i may not exist
        // until layout has run.
        AppHost.waitFor { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun RecyclerView.tap(i: Int) {
        row(i).performClick()
        // The always-true condition returns at once and serves throughout as a single step that
        // lets pending work settle after an action.
        AppHost.waitFor { true }
    }

    /**
     * The equalizer icon in a row marks the melody that is playing; a paused or other melody has
     * it hidden.
     */
    private fun RecyclerView.marked(i: Int) = row(i).findViewById<View>(R.id.equalizer).visibility == View.VISIBLE

    private fun RecyclerView.title(i: Int) = row(i).findViewById<TextView>(R.id.title).text.toString()

    /**
     * Compares the resource id a drawable was made from, so play and pause icons can be told apart
     * without comparing bitmaps.
     */
    private fun Activity.image(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Lets [seconds] of playback go by, the services taking their commands as they come. */
    private fun play(seconds: Int) = repeat(seconds * 2) {
        // Example: play(18) runs 36 steps of 500 ms, which is 18 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        AppHost.waitFor { true }
    }

    /** As Android does when [closing] has finished: pauses it, gives [below] its result and resumes [below]. */
    private fun back(closing: Activity, below: Activity) {
        // The result code and intent are read from the closing screen, so they are only final once
        // it has called finish.
        AppHost.waitFor { closing.isFinishing }
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(closing)
        shadowOf(below).receiveResult(closing.intent, shadowOf(closing).resultCode, shadowOf(closing).resultIntent)
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(below)
        AppHost.waitFor { true }
    }

    /** Logs in from the drawer as the subscriber with favourites and a playlist. */
    private fun logIn(home: HomeActivity) {
        // The number and code typed below are the fixture subscriber that the rest of the tests
        // rely on for favourites and a playlist.
        val auth = open<AuthActivity>(home, R.id.auth_btn)
        AppHost.waitFor { auth.findViewById<EditText>(R.id.number) != null }
        auth.findViewById<EditText>(R.id.number).setText("996555000001")
        auth.findViewById<View>(R.id.already_have).performClick()
        // The code field is only typed into once the second step is shown, which happens after the
        // number has been accepted.
        AppHost.waitFor { auth.findViewById<View>(R.id.second_step).isShown }
        auth.findViewById<EditText>(R.id.sms_code).setText("4821")
        auth.findViewById<View>(R.id.login).performClick()
        back(auth, home)
    }

    private fun HomeActivity.news() = findViewById<RecyclerView>(R.id.rv_news)

    /** A row of the list whose melody is neither one of [not] nor the one playing. */
    private fun RecyclerView.other(vararg not: Int) = (0..5).first { it !in not && title(it) != player.currentTrack?.title }

    @Test
    fun aTapPlaysTheListASecondTapPausesAndATapInAnotherListReplacesTheQueue() {
        val home = home()
        val news = home.news()
        news.tap(0)
        assertEquals(news.title(0), player.currentTrack!!.title)
        // The queue takes the news block's own name as its queue name.
        assertEquals("\u041d\u043e\u0432\u0438\u043d\u043a\u0438", player.queueName)

        val hits = list<AbsListActivity>(home, R.id.hot_hits_block).tracks()
        val first = hits.other()
        hits.tap(first)
        assertTrue(hits.marked(first))
        assertEquals("Hot hits", player.queueName)
        assertEquals(hits.title(first), player.currentTrack!!.title)
        // A second tap on the playing row pauses it, which hides its marker.
        hits.tap(first)
        assertFalse(hits.marked(first))
        val second = hits.other(first)
        // A tap on another row of the same list moves the marker from the paused row to the new
        // one.
        hits.tap(second)
        assertTrue(hits.marked(second))
        assertFalse(hits.marked(first))

        // Tapping news switches the queue back to the news list; the next tap in hits has to
        // rebuild the hits queue, which is why its name is checked again.
        news.tap(1)
        assertEquals(news.title(1), player.currentTrack!!.title)
        val third = hits.other(first, second)
        hits.tap(third)
        assertEquals("Hot hits", player.queueName)
        assertEquals(hits.title(third), player.currentTrack!!.title)
        assertTrue(hits.marked(third))
    }

    @Test
    fun theMiniPlayerShowsTheMelodyTogglesMovesAndOpensThePlayerAndTheMenu() {
        val hits = list<AbsListActivity>(home(), R.id.hot_hits_block)
        val mini = hits.findViewById<PlayerView>(R.id.player_view)
        hits.tracks().tap(0)
        assertTrue(mini.isShown)
        assertEquals(hits.tracks().title(0), mini.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(hits.tracks().row(0).findViewById<TextView>(R.id.subtitle).text.toString(), mini.findViewById<TextView>(R.id.artist).text.toString())
        assertEquals(R.drawable.btn_miniplayer_pause, hits.image(R.id.toggle))

        play(18)
        // After 18 seconds the mini player's bar reads 10; the later test expects 100 after 181
        // seconds, both in line with 180-second fixture tracks.
        assertEquals(10, mini.findViewById<ProgressBar>(R.id.progress_mini_player).progress)
        mini.findViewById<View>(R.id.toggle).performClick()
        AppHost.waitFor { true }
        assertEquals(R.drawable.btn_miniplayer_play, hits.image(R.id.toggle))
        // Pausing from the mini player also clears the row's marker in the list below.
        assertFalse(hits.tracks().marked(0))

        mini.findViewById<View>(R.id.more).performClick()
        // The menu dialog shows the title of the melody that is playing.
        assertEquals(hits.tracks().title(0), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.track).text.toString())
        ShadowDialog.getLatestDialog().dismiss()
        mini.performClick()
        assertEquals(PlayerActivity::class.java.name, shadowOf(hits).nextStartedActivity.component!!.className)
    }

    @Test
    fun theFullPlayerPlaysPausesSkipsSeeksShufflesRepeatsStarsAndOpensTheQueue() {
        val home = home()
        logIn(home)
        val hits = list<AbsListActivity>(home, R.id.hot_hits_block)
        val rows = hits.tracks()
        rows.tap(0)
        val player = open<PlayerActivity>(hits, R.id.player_view)
        assertEquals(rows.title(0), player.text(R.id.song_name))
        player.findViewById<View>(R.id.play).performClick()
        // The first tap on play pauses, so the button then shows the play icon; the second tap
        // resumes.
        AppHost.waitFor { player.image(R.id.play) == R.drawable.btn_player_play }
        player.findViewById<View>(R.id.play).performClick()
        AppHost.waitFor { player.image(R.id.play) == R.drawable.btn_player_pause }

        player.findViewById<View>(R.id.next).performClick()
        // Next and previous follow the list order, so the song name moves to row 1 and back to row
        // 0.
        AppHost.waitFor { player.text(R.id.song_name) == rows.title(1) }
        player.findViewById<View>(R.id.prev).performClick()
        AppHost.waitFor { player.text(R.id.song_name) == rows.title(0) }

        val seek = player.findViewById<SeekBar>(R.id.progress)
        play(1)
        // Setting progress from code does not fire the touch callbacks, so onStopTrackingTouch is
        // called by hand to make the player seek to half the track.
        seek.progress = 50
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        play(1)
        assertEquals("1:30", player.text(R.id.currentTime))

        player.findViewById<View>(R.id.star).performClick()
        // The filled icon only appears once the logged-in favourite call has been answered, hence
        // the wait rather than an assert.
        AppHost.waitFor { player.image(R.id.star) == R.drawable.ic_actions_tolibrary_filled }
        player.findViewById<View>(R.id.shuffle).performClick()
        assertEquals(R.drawable.btn_player_random_active, player.image(R.id.shuffle))
        player.findViewById<View>(R.id.shuffle).performClick()
        assertEquals(R.drawable.btn_player_random, player.image(R.id.shuffle))

        // From around the middle, 90 more seconds run past the end of row 0, so playback moves on
        // to row 1 by itself.
        play(90)
        assertEquals(rows.title(1), player.text(R.id.song_name))
        player.findViewById<View>(R.id.repeat).performClick()
        assertEquals(R.drawable.btn_player_repeat_active, player.image(R.id.repeat))
        // With repeat on, two taps on previous and 181 seconds of playback leave row 0 as the
        // melody that is playing.
        player.findViewById<View>(R.id.prev).performClick()
        player.findViewById<View>(R.id.prev).performClick()
        AppHost.waitFor { true }
        play(181)
        assertEquals(rows.title(0), player.text(R.id.song_name))

        shadowOf(player).clickMenuItem(R.id.action_queue)
        assertEquals(MusicQueueActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
        player.findViewById<View>(R.id.menu).performClick()
        // The group_track entry in the menu opens the artist screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.group_track).performClick()
        assertEquals(ArtistActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
        player.findViewById<View>(R.id.menu).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.t_list).performClick()
        // Only the playlist entry is waited for, since it starts ChoosePlaylistActivity after the
        // dialog.
        AppHost.waitFor { shadowOf(player).peekNextStartedActivity() != null }
        assertEquals(ChoosePlaylistActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
    }

    @Test
    fun loggedOutEachTrackStopsAtFortySecondsAndTheNextPlaysLoggedInItPlaysToTheEnd() {
        val home = home()
        val hits = list<AbsListActivity>(home, R.id.hot_hits_block).tracks()
        hits.tap(0)
        // Logged out, play stays on row 0 through 39 seconds; two more seconds pass the 40-second
        // cut and the next row plays.
        play(39)
        assertEquals(hits.title(0), player.currentTrack!!.title)
        play(2)
        assertEquals(hits.title(1), player.currentTrack!!.title)
        assertTrue(hits.marked(1))

        logIn(home)
        // After logging in, 100 seconds pass the old cut and the same row keeps playing.
        play(100)
        assertEquals(hits.title(1), player.currentTrack!!.title)
        assertTrue(hits.marked(1))
    }

    @Test
    fun theNotificationShowsTheMelodyAndItsButtonsActOnThePlayer() {
        val hits = list<AbsListActivity>(home(), R.id.hot_hits_block).tracks()
        hits.tap(1)
        // Reads the foreground notification that the player service posted for the tapped melody.
        val service = shadowOf((RuntimeEnvironment.getApplication() as NurtelecomApplication).playerService)
        val shown = service.lastForegroundNotification
        assertEquals(hits.title(1), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(hits.row(1).findViewById<TextView>(R.id.subtitle).text.toString(), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // In this notification, action 1 pauses and drops foreground, action 2 skips forward and
        // action 0 goes back, as the row markers show.
        shown.actions[1].actionIntent.send()
        AppHost.waitFor { !hits.marked(1) }
        assertTrue(service.isForegroundStopped)
        shown.actions[2].actionIntent.send()
        AppHost.waitFor { hits.marked(2) }
        shown.actions[0].actionIntent.send()
        AppHost.waitFor { hits.marked(1) }
        assertEquals(hits.title(1), service.lastForegroundNotification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun playNextPutsTheMelodyAfterThePlayingOne() {
        val home = home()
        home.news().tap(0)
        val playing = player.currentTrack
        val hits = list<AbsListActivity>(home, R.id.hot_hits_block)
        // Picks the first hits row whose title is not already in the news queue, so its position
        // after the current one can be checked.
        val row = (0..5).first { i -> player.queueMelodies.none { it.title == hits.tracks().title(i) } }
        val added = hits.tracks().title(row)
        hits.tracks().row(row).findViewById<View>(R.id.more).performClick()
        AppHost.waitFor { true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.t_next).performClick()
        AppHost.waitFor { true }
        assertTrue(AppHost.texts(hits).contains("Track added to the queue"))
        val titles = player.queueMelodies.map { it.title }
        assertEquals(playing, player.currentTrack)
        // Play next leaves the current melody and places the added one somewhere after it in the
        // queue.
        assertTrue(titles.indexOf(added) > titles.indexOf(playing!!.title))
        // The mini player still shows pause, so adding to the queue does not interrupt playback.
        assertEquals(R.drawable.btn_miniplayer_pause, home.image(R.id.toggle))
    }

    @Test
    fun theQueueListsMarksPlaysRemovesAddsToFavouritesAndPlaylistsAndClears() {
        val home = home()
        logIn(home)
        val hits = list<AbsListActivity>(home, R.id.hot_hits_block)
        hits.tracks().tap(0)
        val full = open<PlayerActivity>(hits, R.id.player_view)
        shadowOf(full).clickMenuItem(R.id.action_queue)
        val queue = AppHost.follow<MusicQueueActivity>(full)
        val rows = queue.findViewById<RecyclerView>(R.id.music_list)
        val count = player.queueMelodies.size
        // The queue screen shows exactly one row per melody in the player's queue, and row 1 is
        // the second melody of hits.
        assertEquals(count, rows.adapter.itemCount)
        assertEquals(hits.tracks().title(1), rows.title(1))
        assertTrue(rows.marked(0))

        rows.tap(2)
        assertTrue(rows.marked(2))
        assertEquals(hits.tracks().title(2), player.currentTrack!!.title)
        rows.row(1).findViewById<View>(R.id.more).performClick()
        AppHost.waitFor { true }
        // Removing row 1, which is not the playing one, shifts the playing melody up to row 1 and
        // keeps playing it in both the queue screen and the full player.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.remove_from_queue).performClick()
        AppHost.waitFor { true }
        assertEquals(count - 1, rows.adapter.itemCount)
        assertEquals(hits.tracks().title(2), rows.title(1))
        assertEquals(hits.tracks().title(2), player.currentTrack!!.title)
        assertEquals(hits.tracks().title(2), full.text(R.id.song_name))
        assertTrue(rows.marked(1))

        shadowOf(queue).clickMenuItem(R.id.action_more)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.t_lib).performClick()
        AppHost.waitFor { AppHost.texts(queue).contains("Tracks added to favorites") }
        shadowOf(queue).clickMenuItem(R.id.action_more)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.t_list).performClick()
        AppHost.waitFor { shadowOf(queue).peekNextStartedActivity() != null }
        // The playlist chooser gets one id per remaining queue melody, so the removed one is not
        // sent.
        assertEquals(count - 1, shadowOf(queue).nextStartedActivity.extras!!.getLongArray("ids")!!.size)

        shadowOf(queue).clickMenuItem(R.id.action_more)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.t_clear).performClick()
        // Clearing finishes the queue screen; both screens are closed in turn so hits is resumed
        // and can show the message and hide the mini player.
        back(queue, full)
        back(full, hits)
        assertTrue(AppHost.texts(hits).contains("Queue cleared"))
        assertFalse(hits.findViewById<View>(R.id.player_view).isShown)
    }

    @Test
    fun theQueueMadeAgainShowsNoMenuOrDialogShownBefore() {
        val hits = list<AbsListActivity>(home(), R.id.hot_hits_block)
        hits.tracks().tap(0)
        val full = open<PlayerActivity>(hits, R.id.player_view)
        shadowOf(full).clickMenuItem(R.id.action_queue)
        // The queue screen is built through a controller from the started intent so that recreate
        // can be called on it below.
        val queue = Robolectric.buildActivity(MusicQueueActivity::class.java, AppHost.nextStarted(full).intent).setup()
        shadowOf(queue.get()).clickMenuItem(R.id.action_more)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.t_lib).performClick()
        // Waits until the latest dialog is a different one, with no t_lib view in it, that is
        // showing.
        AppHost.waitFor { ShadowDialog.getLatestDialog().let { it.isShowing && it.findViewById<View>(R.id.t_lib) == null } }
        ShadowDialog.getLatestDialog().dismiss()
        queue.recreate()
        AppHost.waitFor { true }
        // After the activity is recreated, none of the dialogs shown before is showing again.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun theShuffleButtonPlaysTheListInShuffledOrder() {
        val hits = list<AbsListActivity>(home(), R.id.hot_hits_block)
        // The shuffle button on the list starts the queue in shuffled order and shows the active
        // random icon.
        hits.findViewById<View>(R.id.fab).performClick()
        AppHost.waitFor { true }
        assertEquals(R.drawable.btn_player_random_active, hits.image(R.id.fab))
        val inList = player.queueMelodies.map { it.title }
        val full = open<PlayerActivity>(hits, R.id.player_view)
        val played = mutableListOf(full.text(R.id.song_name))
        // Next is disabled at the end of the queue when repeat is off, which ends the loop.
        while (full.findViewById<View>(R.id.next).isEnabled) {
            full.findViewById<View>(R.id.next).performClick()
            AppHost.waitFor { true }
            played.add(full.text(R.id.song_name))
        }
        // Every melody in the queue is played once, and the order differs from the list order.
        assertEquals(inList.sorted(), played.sorted())
        assertNotEquals(inList, played)
    }

    /**
     * Six melodies with ids 1 to 6 and titles m1 to m6, sharing one performer; index i holds title
     * m(i+1).
     */
    private val melodies = (1..6).map { i ->
        Melody(i.toLong(), i.toLong(), MainPerformer(1, "A", true, false, false, false, false, false), "A", 1, "m$i",
            "", 1, "", "", "", "", "", "", "", "/play/$i.mp3", "", true, true, false, false, false, false, false)
    }

    private fun queue(current: Int) = PLayerQueueImpl().apply {
        // The queue holds all six melodies, and current then points at the given index.
        addTracks(melodies, PlayerQueue.QueueInfo(1, "q", "q", melodies.size, QueueSource.ALBUM))
        setCurrentTrackPosition(current)
    }

    /** Moves on as the player does: the next melody becomes the current one. */
    private fun PLayerQueueImpl.forward(): Melody? = nextTrack()?.also { setCurrentTrackPosition(getPositionForTrack(it)) }

    @Test
    fun theQueueStopsAtItsEndsAndWithRepeatStartsOver() {
        val q = queue(0)
        assertFalse(q.hasPrev())
        assertNull(q.prevTrack())
        // Without repeat, nextTrack returns the neighbour but leaves the current melody where it
        // was.
        assertEquals(melodies[1], q.nextTrack())
        assertEquals(melodies[0], q.currentTrack)
        q.setCurrentTrackPosition(5)
        assertFalse(q.hasNext())
        assertNull(q.nextTrack())

        q.repeat()
        assertTrue(q.hasNext())
        // With repeat on, next from the last melody wraps to the first and also moves current
        // there; previous from the first wraps back to the last.
        assertEquals(melodies[0], q.nextTrack())
        assertEquals(melodies[0], q.currentTrack)
        assertEquals(melodies[5], q.prevTrack())
        assertEquals(melodies[5], q.currentTrack)
    }

    @Test
    fun shuffleStartsFromTheCurrentMelodyPlaysEachOnceRepeatsThatOrderAndOffGoesBackToTheList() {
        // Shuffle is started with m3 current, and the walk below collects the shuffled order until
        // hasNext is false.
        val q = queue(2)
        q.shuffle()
        val order = mutableListOf(q.currentTrack!!)
        while (q.hasNext()) order.add(q.forward()!!)
        assertEquals(melodies[2], order[0])
        assertEquals(melodies.toSet(), order.toSet())
        assertEquals(melodies.size, order.size)

        q.repeat()
        // With repeat on, moving past the last melody of the shuffled order starts that same order
        // again.
        assertEquals(order[0], q.forward())
        assertEquals(order[1], q.forward())
        q.repeat()
        // Turning repeat and shuffle off keeps order[1] current, and its next is the list
        // neighbour; getOrNull returns null if order[1] is m6, the last.
        q.shuffle()
        assertEquals(order[1], q.currentTrack)
        assertEquals(melodies.getOrNull(melodies.indexOf(order[1]) + 1), q.nextTrack())
    }

    @Test
    fun removingAMelodyKeepsTheCurrentOneAndRemovingThePlayingOnePlaysItsNeighbour() {
        val q = queue(2)
        // Removing melodies before or after the current one leaves m3 current; removing index 0
        // shifts the positions without moving current.
        q.removeTrack(melodies[0])
        assertEquals(melodies[2], q.currentTrack)
        q.removeTrack(melodies[5])
        assertEquals(melodies[2], q.currentTrack)

        // Called before the player manager is used; its result is not kept.
        AppHost.launchIntent()
        var shown = ""
        // The consumer records each title the player announces, so the melody chosen after a
        // removal can be checked.
        player.subscribeTrackInfo(Consumer { shown = it.title })
        player.addCustomQueueTrack(melodies, 1, "q", "q")
        player.toggleMelody(melodies[1])
        // Removing m2 while it plays makes the next melody, m3, play.
        player.removeTrack(melodies[1])
        AppHost.waitFor { true }
        assertEquals("m3", shown)
        assertEquals(melodies[2], player.currentTrack)
        player.removeTrack(melodies[0])
        player.toggleMelody(melodies[5])
        // m6 is last, so removing it while it plays makes the melody before it, m5, play; m1 was
        // removed earlier, leaving m3 to m5.
        player.removeTrack(melodies[5])
        AppHost.waitFor { true }
        assertEquals("m5", shown)
        assertEquals(listOf(melodies[2], melodies[3], melodies[4]), player.queueMelodies)
    }

    @Test
    fun loggedOutTheLastTrackPausesAtFortySeconds() {
        val home = home()
        val news = home.news()
        // Row 4 is the last news melody, so at the logged-out cut there is no next row to move on
        // to.
        news.tap(4)
        play(39)
        assertEquals(R.drawable.btn_miniplayer_pause, home.image(R.id.toggle))
        play(2)
        // At 40 seconds playback pauses on the same melody instead of moving on.
        assertEquals(R.drawable.btn_miniplayer_play, home.image(R.id.toggle))
        assertEquals(news.title(4), player.currentTrack!!.title)
    }

    @Test
    fun theProgressStopsAtTheEndOfTheLastTrack() {
        val home = home()
        logIn(home)
        var ticks = 0
        // Counts every local progress broadcast the player sends while the last news track plays
        // to its end.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { ticks++ }
        }, IntentFilter("progress"))
        home.news().tap(4)
        play(179)
        // Over 179 seconds, 358 looper steps, more than 300 progress broadcasts are sent.
        assertTrue(ticks > 300)
        play(2)
        val atTheEnd = ticks
        assertEquals(100, home.findViewById<ProgressBar>(R.id.progress_mini_player).progress)
        assertEquals(R.drawable.btn_miniplayer_play, home.image(R.id.toggle))
        play(10)
        // Once the last track has ended, ten more seconds send no further progress broadcasts.
        assertEquals(atTheEnd, ticks)
    }

    @Test
    fun playbackPausedWhileAnotherAppHoldsTheFocusResumesAfterAndTheDestroyedServiceLetsGo() {
        val home = home()
        home.news().tap(0)
        val audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java))
        // The listener given with the player's last focus request, called here as the system
        // would.
        val focus = audio.lastAudioFocusRequest.listener
        // A transient loss pauses playback and a later gain resumes it, as the toggle icon shows.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        AppHost.waitFor { true }
        assertEquals(R.drawable.btn_miniplayer_play, home.image(R.id.toggle))
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        AppHost.waitFor { true }
        assertEquals(R.drawable.btn_miniplayer_pause, home.image(R.id.toggle))

        var ticks = 0
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { ticks++ }
        }, IntentFilter("progress"))
        // Once the service is destroyed, no progress is broadcast and focus is given up with the
        // same listener it was requested with.
        AppHost.destroyService(PlayerService::class.java)
        play(2)
        assertEquals(0, ticks)
        assertEquals(focus, audio.lastAbandonedAudioFocusListener)
    }

    /** "Play next" on a melody while nothing is queued: the queue holds it alone, under no list. */
    private fun playNextAlone(home: HomeActivity) {
        home.news().row(0).findViewById<View>(R.id.more).performClick()
        AppHost.waitFor { true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.t_next).performClick()
        AppHost.waitFor { true }
        // With nothing queued before, play next leaves exactly one melody in the queue.
        assertEquals(1, player.queueMelodies.size)
    }

    @Test
    fun aTapInTheNowListeningBlockBuildsItsQueueAfterAMelodyQueuedAlone() {
        val home = home()
        playNextAlone(home)
        val listening = home.findViewById<RecyclerView>(R.id.rv_listening)
        // Chooses a now-listening row other than the queued melody, so the tap must start a
        // different one.
        val i = (0..4).first { listening.title(it) != player.queueMelodies[0].title }
        listening.tap(i)
        assertEquals(listening.title(i), player.currentTrack!!.title)
        // The queue now carries the now-listening block's own name rather than staying the single
        // queued melody.
        assertEquals("\u0421\u0435\u0439\u0447\u0430\u0441 \u0441\u043b\u0443\u0448\u0430\u044e\u0442", player.queueName)
    }

    @Test
    fun aTapOnACollectionPlaysItAfterAMelodyQueuedAlone() {
        val home = home()
        playNextAlone(home)
        val collections = home.findViewById<RecyclerView>(R.id.rv_collections)
        collections.row(0).findViewById<View>(R.id.play).performClick()
        AppHost.waitFor { true }
        // Playing a collection names the queue after it and starts with its first melody.
        assertEquals(collections.title(0), player.queueName)
        assertEquals(player.queueMelodies[0], player.currentTrack)
    }
}
