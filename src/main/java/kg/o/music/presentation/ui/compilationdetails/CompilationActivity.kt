/*
 * Runs the detail screen for one compilation. It reads the "id" extra and asks the presenter to
 * load that compilation, then switches between the loading, content and no-internet states as the
 * presenter calls back through CompilationDetailsView. User actions go to the presenter: toolbar
 * back, the shuffle button, retry, the options menu, track rows, artist tiles and the mini player
 * controls. The presenter answers with view calls such as showContent, showMelodyMenu or
 * setPLaying. Playback state can arrive before or after content, so it is cached in fields and
 * applied to each new track adapter.
 */
package kg.o.music.presentation.ui.compilationdetails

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
import kg.o.music.presentation.mvp.compilationdetails.CompilationDetailsPresenter
import kg.o.music.presentation.mvp.compilationdetails.CompilationDetailsView
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.CompilationDataUIModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.global.BaseCollapsedActivity
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.global.adapters.ArtistAdapter
import kg.o.music.presentation.ui.global.adapters.MelodyExtendedAdapter
import kg.o.music.presentation.ui.global.commons.AppBarStateChangeListener
import kg.o.music.presentation.ui.global.views.PlayerView
import kg.o.music.presentation.ui.menudetails.CompilationMenu
import kg.o.music.presentation.ui.menudetails.MelodyMenu
import kg.o.music.presentation.ui.playerdetails.PlayerActivity
import kg.o.music.presentation.utils.AppUtils

import ru.terrakok.cicerone.Navigator

class CompilationActivity : BaseCollapsedActivity(), CompilationDetailsView {

    /**
     * Assigned through CompilationActivity$$PresentersBinder's bind. Because it is lateinit,
     * reading it before that assignment throws.
     */
    @InjectPresenter
    lateinit var presenter: CompilationDetailsPresenter

    /**
     * -1 means no track row is marked as playing. Kept so that an adapter built later by
     * initMelodyList starts with the current position.
     */
    var playingPosition: Int = -1
    /**
     * Cached for the same reason as playingPosition. setPLaying writes it and initMelodyList reads
     * it.
     */
    var isPlaying: Boolean = false
    /**
     * Stays null until showContent first builds it. Playback callbacks that arrive earlier skip it
     * through the safe calls and only update the cached fields.
     */
    var adapter: MelodyExtendedAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_collection)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter.back()
            }
        })

        val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
        appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State, value: Float) {
                // Fades the title block on every offset change. The alpha comes from
                // AppUtils.hideBeforeCollapseHalf, applied to the collapse value the listener
                // reports.
                findViewById<LinearLayout>(R.id.title_layout).alpha = AppUtils.hideBeforeCollapseHalf(value)
            }
        })

        // The launching intent must carry extras, or the !! throws. If the "id" key is absent,
        // getLong returns 0L.
        val compilationId = intent.extras!!.getLong("id")

        presenter.loadContent(compilationId)

        findViewById<RecyclerView>(R.id.tracks).layoutManager = LinearLayoutManager(this)
        // The artist row scrolls horizontally, while the track list scrolls vertically.
        findViewById<RecyclerView>(R.id.genre_artists).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                presenter.shuffle()
            }
        })
        findViewById<TextView>(R.id.retry).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Retry reloads with the same id that onCreate captured from the intent.
                presenter.loadContent(compilationId)
            }
        })

        initPlayer()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_more, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every selected item opens the compilation menu. The method returns whatever the
        // superclass returns.
        presenter.showCompilationMenu()
        return super.onOptionsItemSelected(item)
    }

    /**
     * target is the request code of the action that needs a login, and the dialog's confirm button
     * passes it unchanged to presenter.openAuth. Both favorites codes show the favorites dialog
     * and both playlist codes show the playlist dialog. Any other code shows no dialog.
     */
    override fun showAuthDialog(target: Int) {
        val listener = object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                presenter.openAuth(target)
            }
        }

        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
                || target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_COMPILATION_TRACKS_TO_FAVORITE) {
            DialogFactory.needAuthDialogForFavorites(this, listener).show()
        }
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_COMPILATION_TRACKS_TO_PLAYLIST
                || target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) {
            DialogFactory.needAuthDialogForPlaylists(this, listener).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results to the presenter, including those from the screens that navigator()
        // starts for a result (AUTH and CHOOSE_PLAYLIST).
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds a fresh menu on each call. It runs init with this activity's mvpDelegate, then
     * prepare, setListener and show. All three choices act on the whole compilation, not on a
     * single track.
     */
    override fun showCompilationMenu(compilation: CompilationModel) {
        val compilationMenu = CompilationMenu(this)
        compilationMenu.init(mvpDelegate)
        compilationMenu.prepare(compilation)
        compilationMenu.setListener(object : CompilationMenu.CompilationMenuListener {
            override fun onPlayNext() {
                presenter.addCompilationTracksToPlayNext()
            }

            override fun onAddToFavorite() {
                presenter.addCompilationTracksFavorites()
            }

            override fun onAddToPlayList() {
                presenter.addCompilationTracksToPlaylist()
            }
        })
        compilationMenu.show()
    }

    /**
     * The per-track menu uses the same build order as the compilation menu. Each of its callbacks
     * calls a presenter method that takes no position argument.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val trackMenu = MelodyMenu(this)
        trackMenu.init(mvpDelegate)
        trackMenu.prepare(id, melody)
        trackMenu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onTitlePressed() {
                presenter.openArtist()
            }

            override fun onPlayNext() {
                presenter.addTrackToPlayNext()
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
        trackMenu.show()
    }

    /**
     * Shows the content and hides the no-internet view, but leaves the progress view to
     * hideLoading. It passes true to setupAppbarScrolling, the opposite of the false passed in
     * showNoInternet. Then it rebuilds the header, the track list and the artist row on every
     * call.
     */
    override fun showContent(model: CompilationDataUIModel) {
        findViewById<View>(R.id.content).visibility = View.VISIBLE
        findViewById<View>(R.id.no_internet).visibility = View.GONE

        setupAppbarScrolling(findViewById<View>(R.id.content), findViewById<AppBarLayout>(R.id.app_bar), true)
        initTitle(model)
        initMelodyList(model)
        initArtists(model)
    }

    private fun initTitle(model: CompilationDataUIModel) {
        val title = findViewById<TextView>(R.id.title)
        val subtitle = findViewById<TextView>(R.id.subtitle)
        val picture = findViewById<ImageView>(R.id.image)

        title.text = model.compilation.title
        // Picks the plural form of tracks_count from melodiesAmount, so 1 and 5 can get different
        // wording.
        subtitle.text = AppUtils.getQuantityString(this, R.plurals.tracks_count, model.compilation.melodiesAmount)
        // Sets the placeholder before Glide starts loading pictureUrl into the same ImageView.
        AppUtils.setupPlaceholder(picture)
        Glide.with(this).load(model.compilation.pictureUrl).into(picture)
    }

    private fun initMelodyList(uiModel: CompilationDataUIModel) {
        // Both lambdas pass the row's position to the presenter.
        val toggleFun = { position: Int -> presenter.toggle(position) }
        val menuFun = { position: Int -> presenter.showMelodyMenu(position) }
        // A new adapter is created on each showContent call. The cached playback state is pushed
        // into it next, so a reload still marks the current track.
        adapter = MelodyExtendedAdapter(uiModel.melodies, toggleFun, menuFun)

        adapter?.setPlaying(isPlaying)
        adapter?.setPlayingPosition(playingPosition)

        findViewById<RecyclerView>(R.id.tracks).adapter = adapter
        findViewById<RecyclerView>(R.id.tracks).adapter!!.notifyDataSetChanged()
    }

    private fun initArtists(uiModel: CompilationDataUIModel) {
        val openArtistFun = { position: Int -> presenter.openArtist(position) }
        findViewById<RecyclerView>(R.id.genre_artists).adapter = ArtistAdapter(uiModel.artists, openArtistFun)
        findViewById<RecyclerView>(R.id.genre_artists).adapter!!.notifyDataSetChanged()
    }

    /**
     * Shows only the spinner by hiding the content and the no-internet views.
     */
    override fun showLoading() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    /**
     * Only hides the spinner. Which view is visible next is decided by showContent or
     * showNoInternet.
     */
    override fun hideLoading() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    /**
     * Passes false to setupAppbarScrolling, where showContent passes true. It then leaves only the
     * no-internet view, with its retry button, visible.
     */
    override fun showNoInternet() {
        setupAppbarScrolling(findViewById<View>(R.id.content), findViewById<AppBarLayout>(R.id.app_bar), false)

        findViewById<View>(R.id.content).visibility = View.GONE
        findViewById<View>(R.id.progress).visibility = View.GONE
        findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(findViewById<View>(R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Builds a new BackNavigator on each call and maps each screen key to an activity. PLAYER
     * opens with a forward slide and ARTIST with a bundle. AUTH opens for a result, and
     * CHOOSE_PLAYLIST with a bundle and for a result.
     */
    override fun navigator(): Navigator? {
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    override fun updatePlayerProgress(progress: Int) {
        findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
    }

    /**
     * Caches the flag for future adapters, then pushes it to the mini player and to the current
     * adapter, if there is one.
     */
    override fun setPLaying(isPLaying: Boolean) {
        this.isPlaying = isPLaying

        findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
        adapter?.setPlaying(isPLaying)
    }

    /**
     * The 60 dp of bottom padding keeps the end of the content clear of the mini player while it
     * is shown. Hiding the player resets the padding to zero.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled) {
            findViewById<PlayerView>(R.id.player_view).showView(true)
            findViewById<View>(R.id.content).setPadding(0, 0, 0, AppUtils.dpToPxls(this, 60).toInt())
        } else {
            findViewById<PlayerView>(R.id.player_view).hideView(true)
            findViewById<View>(R.id.content).setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Calls presenter.initPLayer before attaching the listener. The mini player's toggle and menu
     * actions call presenter methods that take no position argument.
     */
    private fun initPlayer() {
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
     * Updates the adapter if one exists and stores the position. The next adapter built by
     * initMelodyList starts from it.
     */
    override fun setPLayingTrackPosition(position: Int) {
        adapter?.setPlayingPosition(position)
        playingPosition = position
    }

    override fun setShuffle(isEnabled: Boolean) {
        // Swaps the button icon to match the shuffle state reported by the presenter.
        findViewById<FloatingActionButton>(R.id.fab).setImageResource(if (isEnabled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }
}
