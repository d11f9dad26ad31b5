/*
 * Shows a genre's detail screen: a header with the title, artist names and four images, a
 * horizontal album row, a track list, a horizontal artist row, a shuffle button and a mini player.
 * The activity is a passive view for GenreDetailsPresenter. onCreate asks the presenter to load
 * content for the id from the launching intent, and the presenter then drives the screen through
 * showLoading, hideLoading, showContent or showNoInternet. Clicks, menu actions and activity
 * results go to the presenter and are not handled here. Playback state arrives through setPLaying
 * and setPLayingTrackPosition and is cached in fields, so the track adapter picks it up when
 * showContent builds it.
 */
package kg.o.music.presentation.ui.genredetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.genredetails.GenreDetailsPresenter
import kg.o.music.presentation.mvp.genredetails.GenreDetailsView
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.GenreDataUIModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.ui.albumdetails.AlbumActivity
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.global.BaseCollapsedActivity
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.global.adapters.AlbumAdapter
import kg.o.music.presentation.ui.global.adapters.ArtistAdapter
import kg.o.music.presentation.ui.global.adapters.MelodyExtendedAdapter
import kg.o.music.presentation.ui.global.commons.AppBarStateChangeListener
import kg.o.music.presentation.ui.global.views.PlayerView
import kg.o.music.presentation.ui.melodylistdetails.GenreTracksActivity
import kg.o.music.presentation.ui.melodylistdetails.HotHitsActivity
import kg.o.music.presentation.ui.menudetails.AlbumMenu
import kg.o.music.presentation.ui.menudetails.MelodyMenu
import kg.o.music.presentation.ui.playerdetails.PlayerActivity
import kg.o.music.presentation.ui.searchdetails.SearchActivity
import kg.o.music.presentation.utils.AppUtils

import ru.terrakok.cicerone.Navigator

class GenreActivity : BaseCollapsedActivity(), GenreDetailsView {

    @InjectPresenter
    lateinit var presenter: GenreDetailsPresenter

    /**
     * Stays null until the first showContent, so playback updates that arrive earlier only touch
     * the cached fields below.
     */
    private var adapter: MelodyExtendedAdapter? = null

    /**
     * Cached so that an adapter built later by initMelodyList starts with the current play state
     * instead of the default.
     */
    var isPlaying = false

    /**
     * Row of the track now playing; NO_POSITION means no row is marked until the presenter reports
     * one.
     */
    var playingPosition = RecyclerView.NO_POSITION

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_genre)

        val toolbar: Toolbar = findViewById(R.id.toolbar)

        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener { presenter.back() }

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
        // Fades the title block as the app bar collapses; the alpha comes from AppUtils and is
        // applied on every offset change.
        appBarLayout.addOnOffsetChangedListener(object: AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State, value: Float) {
                val alpha = AppUtils.hideBeforeCollapseHalf(value)
                val title = findViewById<LinearLayout>(R.id.title_layout)
                title.alpha = alpha
            }
        })

        // Bundle.getLong returns 0 when no "id" extra is present, so the presenter would then be
        // asked for id 0.
        val id = intent.extras.getLong("id")

        presenter.loadContent(id)

        // The retry button reloads with the same id captured in onCreate.
        findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadContent(id)
        }

        // Only layout managers are attached here; each list gets its adapter later, once
        // showContent delivers data.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val melodyLayoutManager = LinearLayoutManager(this)
        val artistManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<RecyclerView>(R.id.albums).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.melodies).layoutManager = melodyLayoutManager
        findViewById<RecyclerView>(R.id.genre_artists).layoutManager = artistManager

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            presenter.shuffle()
        }

        // Runs after the layout is inflated, because initPlayer looks up the player view.
        initPlayer()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_genre, menu)
        return true
    }

    /**
     * Every selected item, whatever its id, opens search before the default handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        presenter.openSearch()
        return super.onOptionsItemSelected(item)
    }

    /**
     * The two checks are independent. A target that matches neither pair shows no dialog, and the
     * confirm button passes the same target back to openAuth.
     */
    override fun showAuthDialog(target: Int) {
        val listener = DialogInterface.OnClickListener { _, _ -> presenter.openAuth(target) }
        // 50 and 51 are favorite targets, 45 and 46 playlist targets
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE
                || target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) {
            DialogFactory.needAuthDialogForFavorites(this, listener).show()
        }
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST
                || target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) {
            DialogFactory.needAuthDialogForPlaylists(this, listener).show()
        }
    }

    /**
     * Results from screens opened for a result reach the presenter through this method.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only play-next receives the album's list position; the other callbacks carry no arguments.
     */
    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        val menu = AlbumMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, album)
        menu.setListener(object : AlbumMenu.AlbumMenuListener {
            override fun onPlayNext() {
                presenter.addAlbumTracksToPlayNext(id, pos)
            }

            override fun onAddToFavorite() {
                presenter.addAlbumToFavorite()
            }

            override fun onDeleteFromFavorite() {
                presenter.deleteAlbumFromFavorite()
            }

            override fun onAddToPlayList() {
                presenter.addAlbumTracksToPlaylist()
            }
        })
        menu.show()
    }

    /**
     * Same sequence as the album menu (init with mvpDelegate, prepare, listener, show). Tapping
     * the title opens the artist.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object: MelodyMenu.TrackMenuListener {

            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                presenter.addTrackToPlayNext(id)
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
     * Each call builds new adapters for all three lists, so a reload after retry replaces the
     * earlier data.
     */
    override fun showContent(uiModel: GenreDataUIModel) {
        findViewById<View>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE

        val content = findViewById<View>(R.id.content)
        val appBar = findViewById<AppBarLayout>(R.id.app_bar)
        // App bar scrolling is turned on only while content is shown; showNoInternet turns it off.
        setupAppbarScrolling(content, appBar, true)

        initTitle(uiModel)

        initAlbums(uiModel)

        initMelodyList(uiModel)

        initArtists(uiModel)
    }

    /**
     * hideLoading clears only the spinner, so the presenter must follow it with showContent or
     * showNoInternet to show something.
     */
    override fun showLoading() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        val content = findViewById<View>(R.id.content)
        val appBar = findViewById<AppBarLayout>(R.id.app_bar)
        setupAppbarScrolling(content, appBar, false)

        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

    private fun initTitle(model: GenreDataUIModel) {
        val title = findViewById<TextView>(R.id.title)
        val subtitle = findViewById<TextView>(R.id.subtitle)
        val image1 = findViewById<ImageView>(R.id.alphabet_artist1)
        val image2 = findViewById<ImageView>(R.id.alphabet_artist2)
        val image3 = findViewById<ImageView>(R.id.alphabet_artist3)
        val image4 = findViewById<ImageView>(R.id.alphabet_artist4)

        title.text = model.genre.title
        // Artist list text without the surrounding brackets
        subtitle.text = model.genre.artists.toString().substring(1, model.genre.artists.toString().length -1)
        Glide.with(this).load(model.genre.pictureUrl1).into(image1)
        Glide.with(this).load(model.genre.pictureUrl2).into(image2)
        Glide.with(this).load(model.genre.pictureUrl3).into(image3)
        Glide.with(this).load(model.genre.pictureUrl4).into(image4)
    }

    private fun initAlbums(model: GenreDataUIModel) {
        // The first lambda opens the album at the tapped position, and the second opens its
        // context menu.
        val albumAdapter = AlbumAdapter(model.albums, { pos: Int -> presenter.openAlbum(pos) }, { pos: Int -> presenter.showAlbumMenu(pos) })
        findViewById<RecyclerView>(R.id.albums).adapter = albumAdapter
        findViewById<RecyclerView>(R.id.albums).adapter.notifyDataSetChanged()
    }

    private fun initMelodyList(uiModel: GenreDataUIModel) {
        // The cached playback state is applied before the adapter is attached, so the first layout
        // already marks the playing row.
        adapter = MelodyExtendedAdapter(uiModel.melodies, { pos: Int -> presenter.toggle(pos) }, { pos: Int -> presenter.showMelodyMenu(pos) })
        adapter?.setPlaying(isPlaying)
        adapter?.setPlayingPosition(playingPosition)
        findViewById<RecyclerView>(R.id.melodies).adapter = adapter
        findViewById<RecyclerView>(R.id.melodies).adapter.notifyDataSetChanged()

        // The listener is reset on every content load and opens the full track list for the genre.
        findViewById<TextView>(R.id.all_tracks).setOnClickListener {
            presenter.openGenreTracks()
        }
    }

    private fun initArtists(uiModel: GenreDataUIModel) {
        val artistAdapter = ArtistAdapter(uiModel.artists, { pos: Int -> presenter.openArtist(pos) })
        findViewById<RecyclerView>(R.id.genre_artists).adapter = artistAdapter
        findViewById<RecyclerView>(R.id.genre_artists).adapter.notifyDataSetChanged()
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Maps the presenter's screen keys to activities. AUTH and CHOOSE_PLAYLIST are registered with
     * the builders named for results, and their results come back through onActivityResult.
     */
    override fun navigator(): Navigator? {
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundle("ALBUM", AlbumActivity::class.java)
                .addForward("MELODY_LIST", HotHitsActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundle("GENRE_TRACKS", GenreTracksActivity::class.java)
                .addForward("SEARCH", SearchActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    override fun updatePlayerProgress(progress: Int) {
        findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
    }

    /**
     * The state goes to the mini player at once; it is also stored for an adapter that may not
     * exist yet.
     */
    override fun setPLaying(isPLaying: Boolean) {
        findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
        isPlaying = isPLaying
        adapter?.setPlaying(isPlaying)
    }

    /**
     * While the mini player is shown, the content gets 60 dp of bottom padding, which is removed
     * when the player hides.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<View>(R.id.content).setPadding(0, 0, 0, AppUtils.dpToPxls(this, 60).toInt())
            findViewById<PlayerView>(R.id.player_view).showView(true)
        } else {
            findViewById<View>(R.id.content).setPadding(0, 0, 0, 0)
            findViewById<PlayerView>(R.id.player_view).hideView(true)
        }
    }

    /**
     * The mini player's toggle and menu call the presenter without a position, unlike the list's
     * toggle(pos) and showMelodyMenu(pos).
     */
    fun initPlayer() {
        presenter.initPLayer()
        findViewById<PlayerView>(R.id.player_view).setActionListener(object : PlayerView.OnMiniPLayerActionListener {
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
     * Stored in the same way as isPlaying, so the next adapter built also highlights this row.
     */
    override fun setPLayingTrackPosition(position: Int) {
        playingPosition = position
        adapter?.setPlayingPosition(position)
    }

    /**
     * The shuffle button's icon reflects the shuffle state reported by the presenter.
     */
    override fun setShuffle(isEnabled: Boolean) {
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(
                if (isEnabled)
                    R.drawable.btn_player_random_active
                else
                    R.drawable.btn_player_random
        )
    }
}
