/*
 * Shows the full list of albums found for a search text passed in the launching intent, together
 * with a mini player bar and a per-track menu. onCreate reads the text, wires the toolbar, retry
 * button and list, asks AlbumListDetailsPresenter to load, and then sets up the player. After that
 * the presenter drives the screen through the view callbacks: the loading, error and content
 * methods toggle the progress, list and no-internet views, and the player and menu callbacks
 * update PlayerView or open dialogs. navigator() turns navigation keys into activities, and
 * results from activities started for a result come back through onActivityResult.
 */
package kg.o.music.presentation.ui.melodylistdetails

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.View
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.mvp.melodylistdetails.AlbumListDetailsPresenter
import kg.o.music.presentation.mvp.melodylistdetails.AlbumSearchedDetailsView
import kg.o.music.presentation.ui.albumdetails.AlbumActivity
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.global.BaseMvpActivity
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.global.adapters.AlbumSearchAdapter
import kg.o.music.presentation.ui.global.views.PlayerView
import kg.o.music.presentation.ui.menudetails.MelodyMenu
import kg.o.music.presentation.ui.playerdetails.PlayerActivity

import android.content.DialogInterface

import ru.terrakok.cicerone.Navigator

class AllSearchedAlbumsActivity : BaseMvpActivity(), AlbumSearchedDetailsView {

    /**
     * The presenter binder for this activity assigns this field; onCreate reads it, and a lateinit
     * property throws if it is read before it has been assigned.
     */
    @InjectPresenter
    lateinit var presenter: AlbumListDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_albums_list)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.albums)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener({ presenter.back() })

        // The launching intent must carry a "text" string extra; if the extras or that key are
        // missing, the !! operators throw and onCreate crashes. The retry listener captures the
        // same text, so a retry repeats the original search.
        val albumsText = intent.extras!!.getString("text")!!
        this.findViewById<TextView>(R.id.retry).setOnClickListener({presenter.loadAllSearchedAlbums(albumsText)})
        this.findViewById<RecyclerView>(R.id.tracks).layoutManager = LinearLayoutManager(this)
        presenter.loadAllSearchedAlbums(albumsText)
        initPlayer()
    }

    /**
     * Hides both the list and the no-internet view, so only the spinner shows while a request
     * runs.
     */
    override fun showLoading() {
        this.findViewById<View>(R.id.progress).visibility = View.VISIBLE
        this.findViewById<RecyclerView>(R.id.tracks).visibility = View.GONE
        this.findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    /**
     * Only the spinner is hidden here; showContent makes the list visible and showNoInternet shows
     * the error view, so one of them must follow before anything appears.
     */
    override fun hideLoading() {
        this.findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        this.findViewById<View>(R.id.progress).visibility = View.GONE
        this.findViewById<RecyclerView>(R.id.tracks).visibility = View.GONE
        this.findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

    /**
     * Builds a new AlbumSearchAdapter from model.albums on every call and replaces any earlier
     * adapter; tapping an album passes it to presenter.openAlbum.
     */
    override fun showContent(model: AlbumListDataUIModel) {
        this.findViewById<RecyclerView>(R.id.tracks).visibility = View.VISIBLE
        this.findViewById<View>(R.id.no_internet).visibility = View.GONE
        this.findViewById<RecyclerView>(R.id.tracks).adapter = AlbumSearchAdapter(model.albums, { presenter.openAlbum(it) })
        this.findViewById<RecyclerView>(R.id.tracks).adapter.notifyDataSetChanged()
    }


    /**
     * Maps each navigation key to an activity, so the keys the presenter sends must match these
     * strings exactly. AUTH and CHOOSE_PLAYLIST are started for a result, which returns through
     * onActivityResult.
     */
    override fun navigator(): Navigator = BackNavigator(this)
            .addForwardSlide("PLAYER", PlayerActivity::class.java)
            .addForwardWithBundle("ALBUM", AlbumActivity::class.java)
            .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)

    override fun updatePlayerProgress(progress: Int) {
        this.findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        this.findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        this.findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled)
            this.findViewById<PlayerView>(R.id.player_view).showView(true)
        else
            this.findViewById<PlayerView>(R.id.player_view).hideView(true)
    }

    /**
     * The snackbar is anchored to the list view, which showLoading and showNoInternet set to GONE.
     */
    override fun showSnackbar(text: String) {
        Snackbar.make(this.findViewById(R.id.tracks), text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * onCreate calls this once, after loading has started. It asks the presenter to set up player
     * state, then forwards the mini player's toggle, open and menu taps to the presenter.
     */
    fun initPlayer() {
        presenter.initPLayer()
        this.findViewById<PlayerView>(R.id.player_view).setActionListener(object : PlayerView.OnMiniPLayerActionListener {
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
     * A fresh menu is built on every request. It is tied to this activity's mvpDelegate and
     * prepared for the given melody and its id.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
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

    /**
     * A dialog appears only for the two auth request codes, adding the playing track to favorites
     * or adding it to a playlist; any other target shows nothing. Confirming calls
     * presenter.openAuth with that same target.
     */
    override fun showAuthDialog(target: Int) {
        val listener = DialogInterface.OnClickListener { _, _ -> presenter.openAuth(target) }
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE)
            DialogFactory.needAuthDialogForFavorites(this, listener).show()
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST)
            DialogFactory.needAuthDialogForPlaylists(this, listener).show()
    }

    /**
     * super runs first; the presenter then receives the raw request code, result code and data,
     * for example when AuthActivity or ChoosePlaylistActivity returns.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }
}
