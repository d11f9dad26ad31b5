/*
 * Shows the full-screen player and hands the button, seek-bar, toolbar and menu actions to
 * PlayerDetailsPresenter, which calls back through the PlayerDetailsView methods to redraw icons,
 * times, artwork and track text. onCreate inflates the layout before wiring listeners and calling
 * initPlayer, because the synthetic view references resolve against that layout. navigator() maps
 * screen keys to other activities, and their results come back through onActivityResult to the
 * presenter. The seek-bar listener and updateProgress share startTrackingProgress, so periodic
 * updates do not move the thumb while the user drags it.
 */
package kg.o.music.presentation.ui.playerdetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.SeekBar

import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.mvp.playerdetails.PlayerDetailsPresenter
import kg.o.music.presentation.mvp.playerdetails.PlayerDetailsView
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.global.BaseMvpActivity
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.menudetails.MelodyMenu
import kg.o.music.presentation.ui.musicqueuedetails.MusicQueueActivity
import kg.o.music.presentation.utils.AppUtils

import kotlinx.android.synthetic.main.view_player.*

import ru.terrakok.cicerone.Navigator

class PlayerActivity : BaseMvpActivity(), PlayerDetailsView {

    /**
     * Assigned by the bind method of PlayerActivity$$PresentersBinder; as a lateinit property,
     * reading it before that assignment throws.
     */
    @InjectPresenter
    lateinit var presenter: PlayerDetailsPresenter

    // true while the user drags the seek bar, so progress updates don't override it
    private var startTrackingProgress = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.view_player)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // A blank title keeps the action bar from showing any text over the player.
        toolbar.title = ""
        setSupportActionBar(toolbar)

        initViewListeners()

        // Runs after setContentView and initViewListeners, since the presenter's view callbacks
        // write to the synthetic views from the inflated layout.
        presenter.initPlayer()

        toolbar.setNavigationOnClickListener {
            presenter.back()
            // Uses the same exit animation as finish(), so leaving by the toolbar arrow looks like
            // the other exits.
            overridePendingTransition(R.anim.stay_anim, R.anim.finish_player_anim)
        }
    }

    override fun navigator(): Navigator? {
        // Each string key is the screen name the presenter routes to, and the builder method
        // chosen for it sets how BackNavigator starts that activity.
        return BackNavigator(this)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithResult("MUSIC_QUEUE", MusicQueueActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result codes from the screens in navigator(), such as the auth target passed to
        // openAuth, reach the presenter here.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_player, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The item id is not checked, so any selected options item opens the music queue.
        presenter.openMusicQueue()
        return super.onOptionsItemSelected(item)
    }

    private fun initViewListeners() {
        play.setOnClickListener { presenter.toggleTrack() }
        prev.setOnClickListener { presenter.prevTrack() }
        next.setOnClickListener { presenter.nextTrack() }
        menu.setOnClickListener { presenter.showMelodyMenu() }
        star.setOnClickListener { presenter.starPressed() }

        progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                startTrackingProgress = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // A seek is sent only when the drag ends, with the bar's 0–100 percentage value,
                // and the flag is cleared afterwards so updates resume.
                presenter.seekTo(seekBar.progress)
                startTrackingProgress = false
            }
        })

        shuffle.setOnClickListener { presenter.shuffle() }
        repeat.setOnClickListener { presenter.repeat() }
    }

    /**
     * Skipped entirely while dragging, so the time labels also freeze; for example, 30000 of
     * 120000 sets the bar to 25 out of 100.
     */
    override fun updateProgress(currentProgress: Long, duration: Long) {
        if (!startTrackingProgress) {
            currentTime.text = AppUtils.formatProgressTime(this, currentProgress)
            // A zero or negative duration is shown as a zero end time.
            val max = if (duration > 0L) duration else 0L
            endTime.text = AppUtils.formatProgressTime(this, max)
            progress.max = 100
            // The float division is needed because Long division of 30000 by 120000 would give 0;
            // a zero or negative duration sets the bar to 0 to avoid dividing by zero.
            progress.progress = if (duration > 0L) (currentProgress.toFloat() / duration * 100).toInt() else 0
        }
    }

    override fun setPlaying(isPlaying: Boolean) {
        play.setImageResource(if (isPlaying) R.drawable.btn_player_pause else R.drawable.btn_player_play)
    }

    override fun setTrackInfo(title: String, subtitle: String, pictureUrl: String) {
        song_name.text = title
        artist_name.text = subtitle
        // Glide is bound to the preview view, so the load follows that view's lifecycle.
        Glide.with(preview).load(AppUtils.appendBaseUrl(pictureUrl)).into(preview)
    }

    override fun showSnackbar(text: String) {
        val snackbar = Snackbar
                .make(preview, text, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    override fun setResultOk() {
        setResult(RESULT_OK)
    }

    override fun finish() {
        super.finish()
        // Every finish, including the ones the presenter triggers, plays the slide-out animation.
        overridePendingTransition(R.anim.stay_anim, R.anim.finish_player_anim)
    }

    override fun setRepeated(isRepeated: Boolean) {
        repeat.setImageResource(if (isRepeated) R.drawable.btn_player_repeat_active else R.drawable.btn_player_repeat)
    }

    override fun setShuffle(isShuffled: Boolean) {
        shuffle.setImageResource(if (isShuffled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }

    override fun setHasNextPrev(hasPrev: Boolean, hasNext: Boolean) {
        // Each button is greyed out and disabled together, so a grey arrow cannot be tapped.
        if (hasPrev) {
            prev.setImageResource(R.drawable.btn_player_previous)
            prev.isEnabled = true
        } else {
            prev.setImageResource(R.drawable.btn_player_previous_grey)
            prev.isEnabled = false
        }

        if (hasNext) {
            next.setImageResource(R.drawable.btn_player_next)
            next.isEnabled = true
        } else {
            next.isEnabled = false
            next.setImageResource(R.drawable.btn_player_next_grey)
        }
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        // The id and melody only fill in the menu; the chosen action is then run by the presenter
        // on the current track.
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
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
        })
        menu.show()
    }

    override fun showAuthDialog(target: Int) {
        // The dialog's button passes the same target on to openAuth; only the two listed request
        // codes show a dialog, and any other target shows nothing.
        val listener = DialogInterface.OnClickListener { _, _ -> presenter.openAuth(target) }
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE)
            DialogFactory.needAuthDialogForFavorites(this, listener).show()
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST)
            DialogFactory.needAuthDialogForPlaylists(this, listener).show()
    }

    override fun favorite(favorite: Boolean) {
        // The filled icon marks the current track as a favorite.
        if (favorite)
            star.setImageResource(R.drawable.ic_actions_tolibrary_filled)
        else
            star.setImageResource(R.drawable.ic_actions_tolibrary)
    }
}
