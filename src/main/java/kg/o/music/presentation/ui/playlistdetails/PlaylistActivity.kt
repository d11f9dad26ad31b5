/*
 * Shows one playlist's details: it loads the playlist by the id passed in the launching intent,
 * then renders the title, track count, four cover images and the melody list, and hosts a mini
 * player. The activity only displays state. Every user action (toolbar back, retry, shuffle, row
 * toggles, menus, mini-player buttons, rename) goes to PlaylistDetailsPresenter. The presenter
 * answers through the PlaylistDetailsView methods to switch between loading, content, empty and
 * no-internet states. Play state and playing position are cached in fields, so the adapter rebuilt
 * on each showContent starts in sync. Edit mode switches the menu resource and swaps the title
 * text for an editable name field.
 */
package kg.o.music.presentation.ui.playlistdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.PlaylistDataUiModel
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.mvp.playlistdetails.PlaylistDetailsPresenter
import kg.o.music.presentation.mvp.playlistdetails.PlaylistDetailsView
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.global.BaseCollapsedActivity
import kg.o.music.presentation.ui.global.adapters.MelodyPlaylistAdapter
import kg.o.music.presentation.ui.global.commons.AppBarStateChangeListener
import kg.o.music.presentation.ui.global.views.PlayerView
import kg.o.music.presentation.ui.menudetails.MelodyInPlaylistFavoriteMenu
import kg.o.music.presentation.ui.menudetails.MelodyInPlaylistMenu
import kg.o.music.presentation.ui.menudetails.PlaylistFavoriteMenu
import kg.o.music.presentation.ui.menudetails.PlaylistMenu
import kg.o.music.presentation.ui.playerdetails.PlayerActivity
import kg.o.music.presentation.utils.AppUtils

import kotlinx.android.synthetic.main.activity_playlist.*

import ru.terrakok.cicerone.Navigator

class PlaylistActivity : BaseCollapsedActivity(), PlaylistDetailsView {

    /**
     * Assigned by presenterBinder.bind in PlaylistActivity$$PresentersBinder, which creates a new
     * PlaylistDetailsPresenter; as a lateinit it throws if read before that assignment.
     */
    @InjectPresenter
    lateinit var presenter: PlaylistDetailsPresenter

    /**
     * Stays null until a non-empty playlist is shown, so the safe calls in setPLaying and
     * setPLayingTrackPosition then only update the cached fields.
     */
    private var adapter: MelodyPlaylistAdapter? = null
    /**
     * Last play state pushed by the presenter, kept so a freshly built adapter in initMelodyList
     * shows the right toggle state.
     */
    var isPlaying: Boolean = false
    /**
     * Selects which menu onCreateOptionsMenu inflates and what onOptionsItemSelected does;
     * editPlaylist sets it and renamed clears it.
     */
    private var isInEdit: Boolean = false
    /**
     * -1 marks no row as playing; cached for the same reason as isPlaying.
     */
    var playingPosition: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_playlist)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Back navigation goes through the presenter rather than finishing the activity directly.
        toolbar.setNavigationOnClickListener { presenter.back() }

        val appBar: AppBarLayout = findViewById(R.id.app_bar)
        appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State, value: Float) {
                // The value reported on each offset change is turned into an alpha for the title
                // block, fading it as the bar collapses.
                val alpha = AppUtils.hideBeforeCollapseHalf(value)

                title_layout.alpha = alpha
            }
        })

        // The id comes from the "id" extra; the retry listener captures the same value, so retry
        // reloads the same playlist.
        val id = intent.extras.getLong("id")
        presenter.loadContent(id)

        retry.setOnClickListener {
            presenter.loadContent(id)
        }

        // The layout manager is set up front because the adapter only arrives later, in
        // initMelodyList.
        tracks.layoutManager = LinearLayoutManager(this)

        fab.setOnClickListener {
            presenter.shuffle()
        }

        initPlayer()
    }

    /**
     * invalidateOptionsMenu in editPlaylist and renamed re-runs this, so the menu follows
     * isInEdit.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (isInEdit) {
            menuInflater.inflate(R.menu.menu_edit, menu)
        } else {
            menuInflater.inflate(R.menu.menu_more, menu)
        }

        return true
    }

    /**
     * In edit mode any selected item commits the name the presenter currently holds and closes the
     * keyboard; otherwise any item opens the playlist menu.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (isInEdit) {
            presenter.renamePlaylist()
            AppUtils.hideKeyboard(this)
        } else {
            presenter.showPlaylistMenu()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results, such as those from the CHOOSE_PLAYLIST screen opened with a result request in
        // navigator(), are passed to the presenter to handle.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Progress is not hidden here; that is left to hideLoading.
     */
    override fun showContent(model: PlaylistDataUiModel) {
        content.visibility = View.VISIBLE
        no_internet.visibility = View.GONE

        initTitle(model)
        initMelodyList(model)
    }

    private fun initTitle(model: PlaylistDataUiModel) {
        findViewById<TextView>(common.player.R.id.title).text = model.playlist.title
        val trackCount = model.playlist.trackCount
        // Zero gets its own string instead of the plural form.
        if (trackCount == 0) {
            subtitle.text = getString(R.string.no_tracks)
        } else {
            subtitle.text = AppUtils.getQuantityString(this, R.plurals.tracks_count,
                    trackCount)
        }
        // The field is prefilled and presenter.name seeded with the current title, so committing
        // without typing keeps it; every keystroke then overwrites presenter.name.
        name.setText(model.playlist.title, TextView.BufferType.EDITABLE)
        presenter.name = model.playlist.title
        name.afterTextChanged {
            presenter.name = it
        }

        // Each of the four cover slots loads its own URL independently.
        Glide.with(this).load(model.playlist.pictureUrl1).into(image1)
        Glide.with(this).load(model.playlist.pictureUrl2).into(image2)
        Glide.with(this).load(model.playlist.pictureUrl3).into(image3)
        Glide.with(this).load(model.playlist.pictureUrl4).into(image4)
    }

    private fun initMelodyList(uiModel: PlaylistDataUiModel) {
        // An empty playlist shows the empty screen, expands the app bar and hides the shuffle
        // button, and no adapter is built.
        if (uiModel.playlist.trackCount == 0) {
            empty_screen.visibility = View.VISIBLE
            playlist_content.visibility = View.GONE
            expandAppBar(app_bar, true)
            fab.visibility = View.GONE
        } else {
            empty_screen.visibility = View.GONE
            playlist_content.visibility = View.VISIBLE
            fab.visibility = View.VISIBLE
            // Row callbacks pass the row index straight to the presenter.
            val onToggle: (index: Int) -> Unit = {
                presenter.toggle(it)
            }
            val onMoreClick: (index: Int) -> Unit = {
                presenter.showMelodyMenu(it)
            }
            // A new adapter is built on every showContent and seeded with the cached state; for
            // example, if position 3 was playing before a reload, row 3 is marked again.
            adapter = MelodyPlaylistAdapter(uiModel.melodies, onToggle, onMoreClick)
            adapter?.setPlaying(isPlaying)
            adapter?.setPlayingPosition(playingPosition)
            tracks.adapter = adapter
            tracks.adapter.notifyDataSetChanged()
        }
    }

    /**
     * Content and the no-internet screen are both hidden, so only the spinner shows.
     */
    override fun showLoading() {
        progress.visibility = View.VISIBLE
        content.visibility = View.GONE
        no_internet.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    /**
     * Progress is hidden here as well, so this state does not rely on hideLoading.
     */
    override fun showNoInternet() {
        setupAppbarScrolling(content, app_bar, false)
        content.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
    }

    override fun showFavoritePlaylistMenu(model: PlaylistModel, inQueue: Boolean) {
        // Each menu follows the same order: create, init with mvpDelegate, prepare with data,
        // attach the listener, then show. The favorite variant offers only play next, add to
        // playlist and edit.
        val menu = PlaylistFavoriteMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(model, inQueue)
        menu.setListener(object : PlaylistFavoriteMenu.PlaylistFavoriteMenuListener {
            override fun onPlayNext() {
                presenter.addPlaylistTracksToPlayNext()
            }

            override fun onAddToPlayList() {
                presenter.addPlaylistTracksToPlaylist()
            }

            override fun onEditPlayList() {
                presenter.editFavoritePlaylist()
            }
        })
        menu.show()
    }

    override fun showPlaylistMenu(model: PlaylistModel, inQueue: Boolean) {
        val menu = PlaylistMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(model, inQueue)
        // The regular playlist menu adds remove and add-to-favorite actions to those of the
        // favorite variant.
        menu.setListener(object : PlaylistMenu.PlaylistMenuListener {
            override fun onEditPlayList() {
                presenter.editPlaylist()
            }

            override fun onRemovePlayList() {
                presenter.removePlaylist()
            }

            override fun onAddToFavorite() {
                presenter.addPlaylistTracksToFavorite()
            }

            override fun onPlayNext() {
                presenter.addPlaylistTracksToPlayNext()
            }

            override fun onAddToPlayList() {
                presenter.addPlaylistTracksToPlaylist()
            }
        })
        menu.show()
    }

    override fun showFavoriteMelodyMenu(playlistId: Long, melody: MelodyModel) {
        val menu = MelodyInPlaylistFavoriteMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(playlistId, melody)
        // Listener callbacks carry no arguments, so the presenter acts on the melody it chose when
        // it asked for this menu.
        menu.setListener(object : MelodyInPlaylistFavoriteMenu.TrackMenuListener {
            override fun onDeleteFromPlaylist() {
                presenter.deleteTrackFromPlaylist()
            }

            override fun onPlayNext() {
                presenter.addMelodyToPlayNext()
            }

            override fun onAddToPlayList() {
                presenter.addTrackToPlaylist()
            }
        })
        menu.show()
    }

    override fun showMelodyMenu(playlistId: Long, melody: MelodyModel) {
        val menu = MelodyInPlaylistMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(playlistId, melody)
        menu.setListener(object : MelodyInPlaylistMenu.TrackMenuListener {
            override fun onAddToFavorite() {
                presenter.addTrackToFavorite()
            }

            override fun onDeleteFromFavorite() {
                presenter.deleteTrackFromFavorite()
            }

            override fun onDeleteFromPlaylist() {
                presenter.deleteTrackFromPlaylist()
            }

            override fun onPlayNext() {
                presenter.addMelodyToPlayNext()
            }

            override fun onAddToPlayList() {
                presenter.addTrackToPlaylist()
            }
        })
        menu.show()
    }

    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title, subtitle)
    }

    /**
     * The list, the mini player and the cached field are all updated, so a later rebuild of the
     * adapter keeps this state.
     */
    override fun setPLaying(isPLaying: Boolean) {
        player_view.setPlaying(isPLaying)
        adapter?.setPlaying(isPLaying)

        this.isPlaying = isPLaying
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            player_view.showView(true)
        } else {
            player_view.hideView(true)
        }
    }

    override fun setShuffle(isEnabled: Boolean) {
        // The shuffle button's icon reflects whether shuffle is on.
        fab.setImageResource(if (isEnabled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }

    /**
     * The no-argument toggle and showMelodyMenu overloads are used here, unlike the indexed ones
     * the list rows call.
     */
    private fun initPlayer() {
        presenter.initPLayer()
        player_view.setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onToggleClicked() {
                presenter.toggle()
            }

            override fun onPlayerClicked() {
                presenter.openPlayer()
            }

            override fun onMenuClicked() {
                presenter.showMelodyMenu()
            }
        })
    }

    /**
     * Cached so initMelodyList can restore the highlighted row after a reload.
     */
    override fun setPLayingTrackPosition(position: Int) {
        adapter?.setPlayingPosition(position)

        playingPosition = position
    }

    override fun showSnackbar(text: String) {
        // The snackbar is anchored to the window's root content view.
        Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Only sets the result code; the activity is not finished here.
     */
    override fun setResultOk() {
        setResult(Activity.RESULT_OK)
    }

    override fun editPlaylist() {
        // The flag must be set before invalidateOptionsMenu so that the rebuilt menu is menu_edit.
        isInEdit = true

        invalidateOptionsMenu()

        findViewById<TextView>(common.player.R.id.title).visibility = View.GONE
        subtitle.visibility = View.GONE
        name_parent.visibility = View.VISIBLE
        name.requestFocus()
        // Puts the cursor after the last character; for the title "Road" the selection index is 4.
        name.setSelection(name.text.length)
    }

    override fun renamed() {
        isInEdit = false

        invalidateOptionsMenu()

        val titleView: TextView = findViewById(common.player.R.id.title)
        // The new title is whatever presenter.name last received from the watcher.
        titleView.text = presenter.name
        titleView.visibility = View.VISIBLE
        subtitle.visibility = View.VISIBLE
        name_parent.visibility = View.GONE
    }

    override fun showLoadingMore() {
        show()
    }

    override fun hideLoadingMore() {
        hide()
    }

    /**
     * Maps the "PLAYER" key to PlayerActivity with a slide, and "CHOOSE_PLAYLIST" to
     * ChoosePlaylistActivity with a bundle and a result request.
     */
    override fun navigator(): Navigator? = BackNavigator(this).addForwardSlide("PLAYER", PlayerActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)

    /**
     * Despite its name, the watcher it attaches fires from onTextChanged.
     */
    private fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
        this.addTextChangedListener(AfterTextChangedWatcher(afterTextChanged))
    }
}
