/*
 * Shows one album's details screen as the view for its presenter. It reads the album id from the
 * launching intent and asks the presenter to load it, then switches between loading, content and
 * no-internet states as the presenter calls back. User actions such as track taps, album and track
 * menus, genre labels, the shuffle button and mini-player controls are forwarded to the presenter,
 * which drives navigation through the navigator built here. Playback state arrives separately
 * through setPLaying and setPLayingTrackPosition and is cached in fields, so the track adapter,
 * which only exists after showContent, starts in sync when it is built.
 */
package kg.o.music.presentation.ui.albumdetails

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
import kg.o.music.presentation.mvp.albumdetails.AlbumDetailsPresenter
import kg.o.music.presentation.mvp.albumdetails.AlbumDetailsView
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.AlbumDataUIModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.genredetails.GenreActivity
import kg.o.music.presentation.ui.global.BaseCollapsedActivity
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.global.adapters.AlbumAdapter
import kg.o.music.presentation.ui.global.adapters.MelodyNumberedAdapter
import kg.o.music.presentation.ui.global.commons.AppBarStateChangeListener
import kg.o.music.presentation.ui.global.views.PlayerView
import kg.o.music.presentation.ui.infodetails.AboutFuntoneActivity
import kg.o.music.presentation.ui.menudetails.AlbumMenu
import kg.o.music.presentation.ui.menudetails.MelodyMenu
import kg.o.music.presentation.ui.playerdetails.PlayerActivity
import kg.o.music.presentation.utils.AppUtils

import ru.terrakok.cicerone.Navigator

class AlbumActivity : BaseCollapsedActivity(), AlbumDetailsView {
    /**
     * Filled in by AlbumActivity$$PresentersBinder.bind, which casts the provided presenter and
     * stores it here.
     */
    @InjectPresenter
    lateinit var presenter: AlbumDetailsPresenter

    /**
     * Null until the first showContent builds it; the playback callbacks use safe calls, so they
     * do nothing to the list before then.
     */
    var adapter: MelodyNumberedAdapter? = null

    /**
     * Last playback state reported by the presenter, kept so a newly built adapter can be given
     * it; -1 means no position has been reported yet.
     */
    var isPlaying = false
    var playingPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        val toolBar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolBar)
        // The toolbar's navigation button goes through the presenter rather than finishing the
        // activity directly.
        toolBar.setNavigationOnClickListener { view -> presenter.back() }

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State, value: Float) {
                // Recomputed on every app bar offset change and applied as the alpha of
                // title_layout.
                val alpha = AppUtils.hideBeforeCollapseHalf(value)
                findViewById<LinearLayout>(R.id.title_layout).alpha = alpha
            }
        })

        // Throws if the activity was started without extras; a bundle lacking the "id" key yields
        // 0 instead.
        val id: Long = intent.extras!!.getLong("id")
        // Loading is requested before the list layout managers are set; adapters are attached only
        // later, in showContent.
        presenter.loadContent(id)

        findViewById<RecyclerView>(R.id.tracks).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.new_albums).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener({ view -> presenter.shuffle() })

        // Retry reloads the same id captured from the intent above.
        findViewById<TextView>(R.id.retry).setOnClickListener({ view -> presenter.loadContent(id) })

        initPlayer()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The selected item is not inspected: any options item opens the album menu, and the call
        // still falls through to the default handling.
        presenter.showAlbumMenu()
        return super.onOptionsItemSelected(item);
    }

    override fun showAlbumMenu(id: Long, albumModel: AlbumModel) {
        val menu = AlbumMenu(this)
        // The menu gets the activity's mvpDelegate first, then its data, then the listener, before
        // it is shown.
        menu.init(mvpDelegate)
        menu.prepare(id, albumModel)
        menu.setListener(object : AlbumMenu.AlbumMenuListener {
            override fun onPlayNext() {
                // Only play-next passes the id on; the other actions rely on state the presenter
                // already holds.
                presenter.addAlbumPlayNext(id)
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

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                // Pressing the title in a track menu routes to the artist screen through the
                // presenter.
                presenter.openArtist()
            }

            override fun onPlayNext() {
                presenter.addTrackPlayNext(id)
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
        // Whichever dialog appears, its click hands the same target code back to
        // presenter.openAuth, so the presenter still knows which action asked for login.
        val listener = DialogInterface.OnClickListener { dialogInterface, i -> presenter.openAuth(target) }
        // favorite targets
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE
                || target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE)
            DialogFactory.needAuthDialogForFavorites(this, listener).show()
        // playlist targets
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST
                || target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST)
            // The two checks are independent; a target matching none of the four codes shows no
            // dialog.
            DialogFactory.needAuthDialogForPlaylists(this, listener).show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens opened for a result, such as the AUTH and CHOOSE_PLAYLIST entries
        // in navigator, reach the presenter after the superclass has seen them.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showContent(albumDataUIModel: AlbumDataUIModel) {
        // Swaps the no-internet panel for the content and re-enables app bar scrolling; hiding the
        // progress view is left to hideLoading.
        findViewById<View>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
        setupAppbarScrolling(findViewById(R.id.content), findViewById(R.id.app_bar), true)
        initTitle(albumDataUIModel)
        initMelodyList(albumDataUIModel)
        initAlbums(albumDataUIModel)
        initGenres(albumDataUIModel)
    }

    private fun initTitle(albumDataUIModel: AlbumDataUIModel) {
        // Title and cover ids come from the common.player R class, not this module's R.
        val title = findViewById<TextView>(common.player.R.id.title)
        val artist = findViewById<TextView>(R.id.artist)
        val tag = findViewById<TextView>(R.id.tag)
        val cover = findViewById<ImageView>(common.player.R.id.image)

        title.text = albumDataUIModel.album.title
        artist.text = albumDataUIModel.album.artist
        // The tag line is the album_year string formatted with the album's year and genre.
        tag.text = resources.getString(R.string.album_year, albumDataUIModel.album.year, albumDataUIModel.album.genre)
        // The placeholder is set up on the cover view before Glide starts loading the picture URL
        // into it.
        AppUtils.setupPlaceholder(cover);
        Glide.with(this).load(albumDataUIModel.album.pictureUrl).into(cover)
    }

    private fun initMelodyList(albumDataUIModel: AlbumDataUIModel) {
        findViewById<TextView>(R.id.track_number).text =
                AppUtils.getQuantityString(this, R.plurals.tracks_count, albumDataUIModel.album.melodiesAmount)
        // A new adapter is built on every showContent; a row tap sends its index to
        // presenter.toggle, the row's menu action sends it to showMelodyMenu.
        adapter = MelodyNumberedAdapter(albumDataUIModel.melodies, { index -> presenter.toggle(index) }, { index -> presenter.showMelodyMenu(index) })
        // Reapplies playback state that may have been reported before this adapter existed; for
        // example, setPLayingTrackPosition(3) arriving first leaves playingPosition at 3, which
        // the new adapter receives here.
        adapter?.setPlaying(isPlaying)
        adapter?.setPlayingPosition(playingPosition)
        findViewById<RecyclerView>(R.id.tracks).adapter = adapter
        findViewById<RecyclerView>(R.id.tracks).adapter.notifyDataSetChanged()
    }

    private fun initAlbums(albumDataUIModel: AlbumDataUIModel) {
        // Horizontal list of other albums; a tapped position goes to openAlbum, its menu action to
        // showAlbumMenu.
        findViewById<RecyclerView>(R.id.new_albums).adapter =
                AlbumAdapter(albumDataUIModel.albums, { position -> presenter.openAlbum(position) }, { position -> presenter.showAlbumMenu(position) })
        findViewById<RecyclerView>(R.id.new_albums).adapter.notifyDataSetChanged()
    }

    private fun initGenres(albumDataUIModel: AlbumDataUIModel) {
        val genre1 = findViewById<TextView>(R.id.genre_1)
        val genre2 = findViewById<TextView>(R.id.genre_2)
        val genre3 = findViewById<TextView>(R.id.genre_3)
        val genre4 = findViewById<TextView>(R.id.genre_4)
        val genre5 = findViewById<TextView>(R.id.genre_5)

        // Needs at least five genres: a shorter list throws on indexing, and entries past index 4
        // are never shown.
        genre1.text = albumDataUIModel.genres[0]
        genre2.text = albumDataUIModel.genres[1]
        genre3.text = albumDataUIModel.genres[2]
        genre4.text = albumDataUIModel.genres[3]
        genre5.text = albumDataUIModel.genres[4]

        // Each label passes the fixed index of the genres entry it displays.
        genre1.setOnClickListener({ view -> presenter.openGenre(0) })
        genre2.setOnClickListener({ view -> presenter.openGenre(1) })
        genre3.setOnClickListener({ view -> presenter.openGenre(2) })
        genre4.setOnClickListener({ view -> presenter.openGenre(3) })
        genre5.setOnClickListener({ view -> presenter.openGenre(4) })
    }

    override fun showLoading() {
        // Hides content and the no-internet panel so only progress shows; hideLoading later hides
        // just the progress view.
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    override fun hideLoading() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        // App bar scrolling is turned off while content is hidden; showContent turns it back on.
        setupAppbarScrolling(findViewById(R.id.content), findViewById(R.id.app_bar), false)
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    override fun navigator(): Navigator? {
        // A new navigator is built per call, mapping each screen key to an activity and a launch
        // style: with a slide, with a bundle, for a result, or with both bundle and result.
        // "ALBUM" opens another instance of this same activity.
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithBundle("ALBUM", AlbumActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundle("GENRE", GenreActivity::class.java)
                .addForward("INFO_ABOUT_FUNTONE", AboutFuntoneActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    override fun updatePlayerProgress(progress: Int) {
        findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        // Cached so a later initMelodyList can hand the state to its new adapter.
        isPlaying = isPLaying
        findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
        adapter?.setPlaying(isPLaying)
    }

    override fun setMiniPLayer(visible: Boolean) {
        // player_hack's visibility follows the mini player, shown and hidden together with it.
        if (visible) {
            findViewById<PlayerView>(R.id.player_view).showView(true)
            findViewById<View>(R.id.player_hack).visibility = View.VISIBLE
        } else {
            findViewById<PlayerView>(R.id.player_view).hideView(true)
            findViewById<View>(R.id.player_hack).visibility = View.GONE
        }
    }

    fun initPlayer() {
        // presenter.initPLayer runs before the listener is attached; the mini player calls toggle
        // and showMelodyMenu without an index, unlike the track list.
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

    override fun setPLayingTrackPosition(position: Int) {
        // Stored even while the adapter is still null, so initMelodyList can apply it later.
        adapter?.setPlayingPosition(position)
        playingPosition = position
    }

    override fun setShuffle(newValue: Boolean) {
        // The shuffle button shows the active icon only while shuffle is on.
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(
                if (newValue)
                    R.drawable.btn_player_random_active
                else
                    R.drawable.btn_player_random)
    }
}
