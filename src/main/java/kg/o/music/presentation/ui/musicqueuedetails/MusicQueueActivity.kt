/*
 * Shows the play queue as a list under a collapsing app bar, with a play/pause button and menus
 * for the whole queue and for single tracks, while a Moxy presenter does the work. onCreate sets
 * up the toolbar, asks the presenter for the title and playing state, then builds the list from
 * the presenter's melodies. The presenter answers through the MusicQueueDetailsView methods such
 * as setPlaying, setPLayingTrackPosition, setTitle and setSubtitle. The playing flag and position
 * are kept in fields as well as pushed to the adapter, so an adapter built later starts with them.
 * Menu choices and the sign-in dialog route back into the presenter, and clearing the queue ends
 * the screen with RESULT_OK.
 */
package kg.o.music.presentation.ui.musicqueuedetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.arellomobile.mvp.presenter.InjectPresenter

import kg.o.music.NurtelecomApplication
import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.mvp.musicqueuedetails.MusicQueueDetailsPresenter
import kg.o.music.presentation.mvp.musicqueuedetails.MusicQueueDetailsView
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.global.BaseMvpActivity
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.global.adapters.MelodyMainAdapter
import kg.o.music.presentation.ui.global.commons.AppBarStateChangeListener
import kg.o.music.presentation.ui.menudetails.MelodyQueueMenu
import kg.o.music.presentation.ui.menudetails.MusicQueueMenu
import kg.o.music.presentation.utils.AppUtils

import kotlinx.android.synthetic.main.activity_music_queue.*

import ru.terrakok.cicerone.Navigator

class MusicQueueActivity : BaseMvpActivity(), MusicQueueDetailsView {

    @InjectPresenter
    lateinit var presenter: MusicQueueDetailsPresenter

    /**
     * Copies of the last playing state from the presenter, read when the adapter is built in
     * initMelodiesList.
     */
    var isPlaying_ = false
    var playingPosition = -1

    /**
     * Stays null until initMelodiesList runs. The view callbacks use ?. so state arriving before
     * then only updates the fields above.
     */
    var adapter: MelodyMainAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_queue)
        setSupportActionBar(toolbar)
        // Toolbar navigation goes through the presenter instead of finishing the activity
        // directly.
        toolbar.setNavigationOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.back()
            }
        })

        // initTitle and initFAB only ask the presenter for state. Any setPlaying or position
        // callback they cause before initMelodiesList finds adapter null and lands only in the
        // fields, which initMelodiesList then applies.
        initTitle()
        initFAB()
        initMelodiesList()

        // The title block fades as the app bar collapses, with its alpha computed from the
        // collapse value by AppUtils.hideBeforeCollapseHalf.
        music_queue_app_bar.addOnOffsetChangedListener(object: AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State, value: Float) {
                music_queue_title_layout.alpha = AppUtils.hideBeforeCollapseHalf(value)
            }
        })

        music_queue_fab.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.toggle()
            }
        })

        music_list.layoutManager = LinearLayoutManager(NurtelecomApplication.context)
    }

    /**
     * Results from screens opened for a result through the navigator (sign-in, playlist choice)
     * reach the presenter after super has handled them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    private fun initTitle() {
        presenter.initTitle()
    }

    private fun initFAB() {
        presenter.setPlaying()
    }

    private fun initMelodiesList() {
        // A tap toggles playback of the track at that position, then asks the presenter to push
        // the current playing state back to this view.
        val listener = { position: Int ->
            presenter.toggle(position)
            presenter.setPlaying()
        }
        val moreClickedListener = { position: Int ->
            presenter.showMelodyMenu(position)
        }
        // The list is fetched from the presenter once, here. Later removals or a cleared queue
        // only call notifyDataSetChanged, so they appear only if they change the list this adapter
        // holds.
        adapter = MelodyMainAdapter(loadMelodies(), listener, moreClickedListener)
        adapter?.setPlaying(isPlaying_)
        adapter?.setPlayingPosition(playingPosition)
        music_list.adapter = adapter
        music_list.adapter.notifyDataSetChanged()
    }

    private fun loadMelodies() = presenter.loadMelodiesList()

    /**
     * Maps router keys to screens: AUTH opens for a result, ARTIST opens with a bundle, and
     * CHOOSE_PLAYLIST opens with both.
     */
    override fun navigator(): Navigator? = BackNavigator(this)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        return true
    }

    /**
     * Every selected item, whatever its id, asks the presenter for the queue menu before super
     * handles it.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        presenter.showMusicQueueMenu()
        return super.onOptionsItemSelected(item)
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * The same target is handed back to openAuth. A target other than the four checked below shows
     * no dialog.
     */
    override fun showAuthDialog(target: Int) {
        val listener = DialogInterface.OnClickListener {
            _, _ -> presenter.openAuth(target)
        }

        // Targets that need sign-in for favourites
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
                || target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_FAVORITE) {
            DialogFactory.needAuthDialogForFavorites(this, listener).show()
        }

        // Targets that need sign-in for playlists
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST
                || target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_PLAYLIST) {
            DialogFactory.needAuthDialogForPlaylists(this, listener).show()
        }
    }

    /**
     * Each call builds a new menu, bound to this activity's mvpDelegate before it is prepared with
     * the track's id and model.
     */
    override fun showMelodyMenu(musicId: Long, melody: MelodyModel) {
        val menu = MelodyQueueMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(musicId, melody)
        menu.setListener(object : MelodyQueueMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                Log.d("asd", "onPlayNext")
            }

            override fun onAddToFavorite() {
                presenter.addTrackToFavorite()
            }

            override fun onDeleteFromFavorite() {
                presenter.deleteTrackFromFavorite()
            }

            override fun onAddToPlayList() {
                presenter.addTrackToPlaylist()
            }

            override fun onRemoveFromQueue() {
                presenter.removeFromQueue()
                // The list is redrawn right after the presenter call returns.
                music_list.adapter.notifyDataSetChanged()
            }
        })
        menu.show()
    }

    override fun showMusicQueueMenu() {
        val menu = MusicQueueMenu(this)
        menu.init(mvpDelegate)
        menu.setListener(object : MusicQueueMenu.MusicQueueMenuListener {
            override fun onAddToFavorite() {
                presenter.addTracksToFavorites()
            }

            override fun onAddToPlayList() {
                presenter.addTracksToPlaylist()
            }

            override fun onClearQueue() {
                presenter.clearQueue()
                music_list.adapter.notifyDataSetChanged()
            }
        })
        menu.show()
    }

    /**
     * Besides updating the field and the list, the play/pause button icon follows the flag: pause
     * while playing, play otherwise.
     */
    override fun setPlaying(isPlaying: Boolean) {
        isPlaying_ = isPlaying
        adapter?.setPlaying(isPlaying)
        if (isPlaying) music_queue_fab.setImageResource(R.drawable.btn_miniplayer_pause)
        else music_queue_fab.setImageResource(R.drawable.btn_miniplayer_play)
    }

    override fun setTitle(title: String) {
        music_queue_title.text = title
    }

    override fun setSubtitle(count: Int) {
        // count both picks the plural form and fills its placeholder; for example, 3 gives the
        // tracks_count form for 3 with 3 in the text.
        music_queue_subtitle.text = resources.getQuantityString(R.plurals.tracks_count, count, count)
    }

    override fun setPLayingTrackPosition(position: Int) {
        playingPosition = position
        adapter?.setPlayingPosition(position)
    }

    /**
     * RESULT_OK tells the screen that opened this one that the queue was cleared before navigating
     * back.
     */
    override fun queueCleared() {
        setResult(RESULT_OK)
        presenter.back()
    }
}
