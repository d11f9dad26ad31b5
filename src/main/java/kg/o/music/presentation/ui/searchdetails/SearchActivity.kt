/*
 * Shows search results for tracks, artists, albums and compilations typed into a search box, and
 * hosts a mini player. Text changes are debounced and passed to SearchDetailsPresenter, which
 * calls back through the SearchDetailsView methods to switch between the loading, empty and result
 * layouts. showContent rebuilds each result block, and the track adapter is recreated every time,
 * so the current playing flag and position are cached in fields and reapplied to it. Mini player
 * buttons, list clicks and menu actions all go back to the presenter, and navigator maps the
 * presenter's screen keys to the activities they open.
 */
package kg.o.music.presentation.ui.searchdetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.jakewharton.rxbinding.widget.RxTextView

import java.util.concurrent.TimeUnit

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.SearchDataUIModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.mvp.searchdetails.SearchDetailsPresenter
import kg.o.music.presentation.mvp.searchdetails.SearchDetailsView
import kg.o.music.presentation.ui.albumdetails.AlbumActivity
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.compilationdetails.CompilationActivity
import kg.o.music.presentation.ui.global.BaseMvpActivity
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.global.adapters.AlbumSearchAdapter
import kg.o.music.presentation.ui.global.adapters.ArtistSearchAdapter
import kg.o.music.presentation.ui.global.adapters.CompilationSearchAdapter
import kg.o.music.presentation.ui.global.adapters.MelodyMainAdapter
import kg.o.music.presentation.ui.global.views.PlayerView
import kg.o.music.presentation.ui.melodylistdetails.AllSearchedAlbumsActivity
import kg.o.music.presentation.ui.melodylistdetails.AllSearchedArtistsActivity
import kg.o.music.presentation.ui.melodylistdetails.AllSearchedTracksActivity
import kg.o.music.presentation.ui.menudetails.MelodyMenu
import kg.o.music.presentation.ui.playerdetails.PlayerActivity
import kg.o.music.presentation.utils.AppUtils

import ru.terrakok.cicerone.Navigator

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SearchActivity : BaseMvpActivity(), SearchDetailsView {

    /**
     * Assigned by the bind method in SearchActivity$$PresentersBinder; the code below only reads
     * it after super.onCreate has run.
     */
    @InjectPresenter
    lateinit var presenter: SearchDetailsPresenter
    /**
     * Holds the search text stream started in onCreate and released in onDestroy, so debounced
     * queries stop reaching the presenter once the activity is gone.
     */
    private lateinit var subscription: Subscription
    /**
     * Track list adapter, which stays null until a result with at least one track arrives, so
     * every use goes through ?. and does nothing before then.
     */
    var adapter: MelodyMainAdapter? = null
    /**
     * Last playing flag and track position reported by the presenter, kept because showMelodies
     * builds a new adapter on every result and must restore them; -1 means no track is marked.
     */
    var isPlaying = false
    var playingPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        val toolbar = findViewById<Toolbar>(R.id.search_toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }

        // textChanges emits the current text on subscribe and then on every edit, and debounce
        // passes a value only after 500 ms without typing, so typing "rock" quickly sends one
        // query instead of four. Debounce delivers on a background scheduler by default, which is
        // why observeOn moves to the main thread before the adapter and presenter are touched.
        subscription = RxTextView.textChanges(findViewById<EditText>(R.id.search))
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Clears the marked track in the list still showing the previous results
                    // before the new query is sent.
                    adapter?.setPlaying(false)
                    adapter?.setPlayingPosition(-1)
                    presenter.search(it.toString())
                }
        initPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription.unsubscribe()
    }

    /**
     * target is the auth request code: the two favorites codes open the favorites dialog, the two
     * playlist codes open the playlist dialog, and any other code shows nothing. Both dialogs
     * share one listener that hands the same code to openAuth.
     */
    override fun showAuthDialog(target: Int) {
        val listener = DialogInterface.OnClickListener { _, _ -> this.presenter.openAuth(target) }
        // Favorites-related targets
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
                || target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_COMPILATION_TRACKS_TO_FAVORITE) {
            DialogFactory.needAuthDialogForFavorites(this, listener).show()
        }
        // Playlist-related targets
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_COMPILATION_TRACKS_TO_PLAYLIST
                || target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) {
            DialogFactory.needAuthDialogForPlaylists(this, listener).show()
        }
    }

    /**
     * Forwards every result to the presenter, which matches requestCode against the codes it
     * started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * content and progress are swapped here, and hideLoading does the exact inverse.
     */
    override fun showLoading() {
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.progress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.content).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.progress).visibility = View.GONE
    }

    /**
     * Any search failure hides the keyboard and shows the internet-off message, and the result
     * layouts are left as they were.
     */
    override fun searchError() {
        AppUtils.hideKeyboard(this)
        Snackbar.make(findViewById<View>(android.R.id.content), R.string.internet_off, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * A new menu is built on each call and given this activity's mvpDelegate before prepare and
     * show. Its actions carry no arguments and each one goes to the matching presenter call.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val melodyMenu = MelodyMenu(this)
        melodyMenu.init(mvpDelegate)
        melodyMenu.prepare(id, melody)
        melodyMenu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() = presenter.openArtist()
            override fun onPlayNext() = presenter.addTrackToPlayNext()
            override fun onAddToFavorite() = presenter.addTrackToFavorite()
            override fun onDeleteFromFavorite() = presenter.deleteTrackFromFavorite()
            override fun onAddToPlayList() = presenter.addTrackToPlaylist()
        })
        melodyMenu.show()
    }

    /**
     * Expression body made of an if/else of Unit blocks. An empty model shows the nothing-found
     * text, and otherwise each of the four blocks sets its own visibility from its count.
     */
    override fun showContent(model: SearchDataUIModel)
            = if (isNothingFound(model)) {
        findViewById<NestedScrollView>(R.id.search_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.empty_text).text = getString(R.string.search_nothing)
    } else {
        findViewById<NestedScrollView>(R.id.search_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        showMelodies(model)
        showArtists(model)
        showAlbums(model)
        showCompilations(model)
    }

    /**
     * Uses the same layout as the nothing-found branch of showContent, with only the text
     * differing.
     */
    override fun showEmpty() {
        findViewById<NestedScrollView>(R.id.search_layout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.empty_text).text = getString(R.string.search_suggestion)
    }

    /**
     * The layout manager is set even when the block is hidden. A count of 0 hides the block, and a
     * count above 3 shows the all-tracks link, so 5 shows it and 3 hides it. The header text comes
     * from tracksAmount, while the rows come from model.melodies.
     */
    private fun showMelodies(model: SearchDataUIModel) {
        findViewById<RecyclerView>(R.id.rv_tracks).layoutManager = LinearLayoutManager(this)
        if (model.tracksAmount == 0) {
            findViewById<LinearLayout>(R.id.tracks_block).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.tracks_block).visibility = View.VISIBLE
            findViewById<TextView>(R.id.founded_tracks).text = AppUtils.getQuantityString(this, R.plurals.search_tracks_count, model.tracksAmount)
            if (model.tracksAmount > 3) {
                findViewById<TextView>(R.id.all_tracks).visibility = View.VISIBLE
                findViewById<TextView>(R.id.all_tracks).setOnClickListener { presenter.openAllTracks() }
            } else {
                findViewById<TextView>(R.id.all_tracks).visibility = View.GONE
            }
            // Replaces any earlier adapter: an item's first callback toggles that track through
            // the presenter, and the second opens its menu.
            adapter = MelodyMainAdapter(model.melodies, { presenter.toggle(it) }, { presenter.showMelodyMenu(it) })
            findViewById<RecyclerView>(R.id.rv_tracks).adapter = adapter
            // Reapplies the cached state so the playing track stays marked in the rebuilt list.
            adapter?.setPlaying(isPlaying)
            adapter?.setPlayingPosition(playingPosition)
        }
    }

    /**
     * Follows the same count rules as showMelodies: zero hides the block, and above 3 shows the
     * all-artists link. An item click opens that artist.
     */
    private fun showArtists(model: SearchDataUIModel) {
        findViewById<RecyclerView>(R.id.rv_artist).layoutManager = LinearLayoutManager(this)
        if (model.artistsAmount == 0) {
            findViewById<LinearLayout>(R.id.artists_block).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.artists_block).visibility = View.VISIBLE
            findViewById<TextView>(R.id.founded_artist).text = AppUtils.getQuantityString(this, R.plurals.artists_count, model.artistsAmount)
            if (model.artistsAmount > 3) {
                findViewById<TextView>(R.id.all_artist).visibility = View.VISIBLE
                findViewById<TextView>(R.id.all_artist).setOnClickListener { presenter.openAllArtists() }
            } else {
                findViewById<TextView>(R.id.all_artist).visibility = View.GONE
            }
            findViewById<RecyclerView>(R.id.rv_artist).adapter = ArtistSearchAdapter(model.artists, { presenter.openArtist(it) })
        }
    }

    /**
     * Follows the same count rules for albums: zero hides the block, and above 3 shows the
     * all-albums link. An item click opens that album.
     */
    private fun showAlbums(model: SearchDataUIModel) {
        findViewById<RecyclerView>(R.id.rv_albums).layoutManager = LinearLayoutManager(this)
        if (model.albumsAmount == 0) {
            findViewById<LinearLayout>(R.id.albums_block).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.albums_block).visibility = View.VISIBLE
            findViewById<TextView>(R.id.albums).text = AppUtils.getQuantityString(this, R.plurals.albums_count, model.albumsAmount)
            if (model.albumsAmount > 3) {
                findViewById<TextView>(R.id.all_albums).visibility = View.VISIBLE
                findViewById<TextView>(R.id.all_albums).setOnClickListener { presenter.openAllAlbums() }
            } else {
                findViewById<TextView>(R.id.all_albums).visibility = View.GONE
            }
            findViewById<RecyclerView>(R.id.rv_albums).adapter = AlbumSearchAdapter(model.albums, { presenter.openAlbum(it) })
        }
    }

    /**
     * Compilations get a count header and a list but no all-items link, whatever the count.
     */
    private fun showCompilations(model: SearchDataUIModel) {
        findViewById<RecyclerView>(R.id.rv_collections).layoutManager = LinearLayoutManager(this)
        if (model.compilationsAmount == 0) {
            findViewById<LinearLayout>(R.id.compilations_block).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.compilations_block).visibility = View.VISIBLE
            findViewById<TextView>(R.id.collections).text = AppUtils.getQuantityString(this, R.plurals.collections_count, model.compilationsAmount)
            findViewById<RecyclerView>(R.id.rv_collections).adapter = CompilationSearchAdapter(model.compilations, { presenter.openCompilation(it) })
        }
    }

    /**
     * Emptiness is decided entirely by the model's isEmpty.
     */
    private fun isNothingFound(model: SearchDataUIModel): Boolean = model.isEmpty

    override fun showSnackbar(text: String) =
            Snackbar.make(findViewById<View>(android.R.id.content), text, Snackbar.LENGTH_LONG).show()

    /**
     * Builds a new BackNavigator on each call. The key strings must match those the presenter
     * routes with, and AUTH and CHOOSE_PLAYLIST are registered with the result variants.
     */
    override fun navigator(): Navigator? = BackNavigator(this)
            .addForwardSlide("PLAYER", PlayerActivity::class.java)
            .addForwardWithResult("AUTH", AuthActivity::class.java)
            .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
            .addForwardWithBundle("ALBUM", AlbumActivity::class.java)
            .addForwardWithBundle("COLLECTION", CompilationActivity::class.java)
            .addForwardWithBundle("ALL_SEARCHED_TRACKS", AllSearchedTracksActivity::class.java)
            .addForwardWithBundle("ALL_SEARCHED_ARTISTS", AllSearchedArtistsActivity::class.java)
            .addForwardWithBundle("ALL_SEARCHED_ALBUMS", AllSearchedAlbumsActivity::class.java)
            .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)

    override fun updatePlayerProgress(progress: Int)
            = findViewById<PlayerView>(R.id.player_view).updateProgress(progress)

    override fun setTitle(title: String, subtitle: String)
            = findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)

    /**
     * Updates the mini player, the current list and the cached flag together, so a list rebuilt
     * later starts in the same state.
     */
    override fun setPLaying(isPLaying: Boolean) {
        findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
        adapter?.setPlaying(isPLaying)
        this.isPlaying = isPLaying
    }

    override fun setMiniPLayer(isEnabled: Boolean)
            = if (isEnabled) {
        findViewById<PlayerView>(R.id.player_view).showView(true)
    } else {
        findViewById<PlayerView>(R.id.player_view).hideView(true)
    }

    /**
     * The position is cached as well as applied, so showMelodies can mark it in the next adapter.
     */
    override fun setPLayingTrackPosition(position: Int) {
        adapter?.setPlayingPosition(position)
        this.playingPosition = position
    }

    /**
     * Runs from onCreate after the search stream is set up: the presenter prepares playback first,
     * then the mini player's toggle, open and menu buttons are wired to it.
     */
    fun initPlayer() {
        presenter.initPLayer()
        findViewById<PlayerView>(R.id.player_view).setActionListener(object : PlayerView.OnMiniPLayerActionListener {
            override fun onToggleClicked() = presenter.toggle()
            override fun onPlayerClicked() = presenter.openPlayer()
            override fun onMenuClicked() = presenter.showMelodyMenu()
        })
    }

}
