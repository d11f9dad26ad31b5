/*
 * Hosts the app's home screen: a navigation drawer swaps one of six pre-created fragments into the
 * content container, a collapsing app bar whose scroll fraction drives the toolbar and options
 * menu, and a mini player docked under the content. HomeDetailsPresenter drives the view through
 * callbacks such as userAuthorized, setMiniPLayer and showMelodyMenu, and user actions go back to
 * it. Two flags, isFragmentSupported and isPlayerEnabled, are shared by the tab switcher and the
 * presenter's mini player callback, and together they decide the content's bottom padding. The
 * selected drawer id and the last app bar fraction are stored so onPrepareOptionsMenu can rebuild
 * the menu after each invalidateOptionsMenu.
 */
package kg.o.music.presentation.ui.homedetails

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.design.widget.AppBarLayout
import android.support.design.widget.NavigationView
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.mvp.homedetails.HomeDetailsPresenter
import kg.o.music.presentation.mvp.homedetails.HomeDetailsView
import kg.o.music.presentation.ui.albumdetails.AlbumActivity
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.artistsdetails.ArtistsFragment
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.compilationdetails.CompilationActivity
import kg.o.music.presentation.ui.compilationsdetails.CompilationsFragment
import kg.o.music.presentation.ui.genredetails.GenreActivity
import kg.o.music.presentation.ui.genresdetails.GenresFragment
import kg.o.music.presentation.ui.global.BaseCollapsedActivity
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.global.commons.AppBarStateChangeListener
import kg.o.music.presentation.ui.global.commons.AppBarStateChangeListener.State
import kg.o.music.presentation.ui.global.views.PlayerView
import kg.o.music.presentation.ui.infodetails.AboutFuntoneActivity
import kg.o.music.presentation.ui.infodetails.AboutServiceActivity
import kg.o.music.presentation.ui.infodetails.InfoFragment
import kg.o.music.presentation.ui.infodetails.RightHoldersActivity
import kg.o.music.presentation.ui.maindetails.MainFragment
import kg.o.music.presentation.ui.melodylistdetails.HotHitsActivity
import kg.o.music.presentation.ui.melodylistdetails.MostDownloadedActivity
import kg.o.music.presentation.ui.melodylistdetails.NoveltyActivity
import kg.o.music.presentation.ui.melodylistdetails.NowListeningActivity
import kg.o.music.presentation.ui.melodylistdetails.RadioHitsActivity
import kg.o.music.presentation.ui.melodylistdetails.Top100Activity
import kg.o.music.presentation.ui.menudetails.MelodyMenu
import kg.o.music.presentation.ui.musiclibrarydetails.MusicLibraryFragment
import kg.o.music.presentation.ui.playerdetails.PlayerActivity
import kg.o.music.presentation.ui.playlistdetails.PlaylistActivity
import kg.o.music.presentation.ui.searchdetails.SearchActivity
import kg.o.music.presentation.utils.AppUtils

import kotlinx.android.synthetic.main.activity_home.*

import ru.terrakok.cicerone.Navigator

/**
 * Acts as the drawer listener and as the presenter's view; app bar helpers such as expandAppBar
 * and setupAppbarScrolling come from BaseCollapsedActivity.
 */
class HomeActivity : BaseCollapsedActivity(), NavigationView.OnNavigationItemSelectedListener, HomeDetailsView {

    /**
     * Assigned by HomeActivity$$PresentersBinder, which creates a HomeDetailsPresenter; onCreate
     * reads it, so it must be bound by then.
     */
    @InjectPresenter
    lateinit var presenter: HomeDetailsPresenter

    /**
     * Each fragment is created once per activity instance, so switching back to a tab reuses the
     * same instance instead of building a new one.
     */
    private val mainFragment = MainFragment.newInstance()
    private val musicLibraryFragment = MusicLibraryFragment.newInstance()
    private val genresFragment = GenresFragment.newInstance()
    private val compilationsFragment = CompilationsFragment.newInstance()
    private val artistsFragment = ArtistsFragment.newInstance()
    private val informationsFragment = InfoFragment.newInstance()

    /**
     * The header's login and logout views stay null until onCreate finds them; later code
     * dereferences them with !!.
     */
    private var login: TextView? = null
    private var logout: TextView? = null
    /**
     * Replaced with black in prepareToolbar; only its alpha is varied afterwards to fade the title
     * in and out.
     */
    private var baseColorToAdjust = Color.WHITE
    /**
     * -1 means no tab has been chosen yet, so no branch in onPrepareOptionsMenu matches and the
     * menu items keep their current visibility.
     */
    private var navigationItemSelectedId = -1
    /**
     * Last fraction reported by the app bar listener; -1 until the first offset change.
     */
    private var savedValueForOptionMenu = -1f

    /**
     * The bottom padding is applied only when both flags are true, and each setter recomputes it
     * from both.
     */
    private var isFragmentSupported = false
    private var isPlayerEnabled = false

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setSupportActionBar(toolbar)

        val toggle = ActionBarDrawerToggle(
                this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        nav_view.setNavigationItemSelectedListener(this)
        // The first header view holds the login and logout views, and its background is swapped on
        // auth changes.
        val headerView = nav_view.getHeaderView(0)
        login = headerView.findViewById(R.id.auth_btn)
        logout = headerView.findViewById(R.id.logout)

        // The views are looked up first because the userAuthorized and userUnauthorized callbacks
        // this triggers write to them with !!.
        presenter.syncDrawer()

        login!!.setOnClickListener {
            // The request code marks the auth flow as started from the drawer, so the result can
            // be told apart from other auth requests.
            presenter.openAuth(RouterConstants.REQUEST_AUTH_CODE_FOR_NAVIGATION_DRAWER)
            drawer_layout.closeDrawer(Gravity.START)
        }

        logout!!.setOnClickListener {
            presenter.logout()
            drawer_layout.closeDrawer(Gravity.START)
            // After logout, a visible library tab is switched to its unauthorized state right
            // away.
            showLogoutIfYouInMusicLibrary()
        }

        // Selects the first drawer item in code, which loads mainFragment, sets the title and
        // stores the tab id. This runs before prepareAppBarLayout, so the app bar listener is not
        // yet attached.
        onNavigationItemSelected(nav_view.menu.getItem(0))

        prepareToolbar()
        prepareAppBarLayout()

        // initPlayer sets fragment support to true, overriding whatever the first drawer selection
        // above chose.
        initPlayer()
    }

    override fun onResume() {
        super.onResume()
        // Repeats the sync each time the activity resumes, so the header reflects any login or
        // logout done in another screen.
        presenter.syncDrawer()
    }

    /**
     * Called from userAuthorized; it acts only when the fragment now in the content container is
     * the library.
     */
    private fun showLoginIfYouInMusicLibrary() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        if (fragment is MusicLibraryFragment) fragment.syncMusicLibraryAfterAuthFromNavigationDrawer()
    }

    private fun showLogoutIfYouInMusicLibrary() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        if (fragment is MusicLibraryFragment) fragment.showUnAuthorized()
    }

    override fun userAuthorized(msisdn: String) {
        // The logout view also shows the account number, formatted by AppUtils. The header gets
        // the sharp image when authorized and the blurred one when not.
        logout!!.text = AppUtils.formatMsisdn(msisdn)
        logout!!.visibility = View.VISIBLE
        setNavigationView(R.drawable.img_menu_head)
        login!!.visibility = View.GONE
        showLoginIfYouInMusicLibrary()
    }

    override fun userUnauthorized() {
        logout!!.visibility = View.GONE
        login!!.visibility = View.VISIBLE
        setNavigationView(R.drawable.img_menu_head_blured)
    }

    private fun setNavigationView(@DrawableRes res: Int) {
        nav_view.getHeaderView(0).setBackgroundResource(res)
    }

    override fun onBackPressed() {
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // shut.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Visibility is rebuilt from navigationItemSelectedId and savedValueForOptionMenu. On the
     * recommended tab, search shows only above the three-quarter constant. The library button
     * shows above that constant or at exactly the zero constant, with the white icon at zero.
     * Every other tab hides the library button, and info also hides search. An item a branch does
     * not set keeps the visibility it already has.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val menuSearch = menu.findItem(R.id.miSearch)
        val menuLibrary = menu.findItem(R.id.miStar)

        when (navigationItemSelectedId) {
            R.id.menu_recommended -> {
                menuSearch.isVisible = savedValueForOptionMenu > AppBarStateChangeListener.APP_BAR_STATE_THREE_QUARTER
                menuLibrary.isVisible = savedValueForOptionMenu > AppBarStateChangeListener.APP_BAR_STATE_THREE_QUARTER ||
                        savedValueForOptionMenu == AppBarStateChangeListener.APP_BAR_STATE_ZERO
                menuLibrary.setIcon(if (savedValueForOptionMenu == AppBarStateChangeListener.APP_BAR_STATE_ZERO)
                    R.drawable.btn_appbar_library_white else
                    R.drawable.btn_appbar_library)
            }
            R.id.menu_my_library -> menuLibrary.isVisible = false
            R.id.menu_genres     -> menuLibrary.isVisible = false
            R.id.menu_collections-> menuLibrary.isVisible = false
            R.id.menu_artists    -> menuLibrary.isVisible = false
            R.id.menu_info       -> {
                menuLibrary.isVisible = false
                menuSearch.isVisible = false
            }
        }

        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    /**
     * Search and library go through the presenter's router; other items such as the drawer toggle
     * fall through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.miSearch -> presenter.openSearch()
            R.id.miStar -> presenter.openMusicLibrary()
            else -> return super.onOptionsItemSelected(item)
        }
        return false
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragment: Fragment?

        when (item.itemId) {
            // Every tab except info turns on the mini player area. Info hides player_wrapper and
            // zeroes the padding.
            R.id.menu_recommended -> {
                setSupportFragmentMiniPlayer(true)
                fragment = mainFragment
            }
            R.id.menu_my_library   -> {
                fragment = musicLibraryFragment
                setSupportFragmentMiniPlayer(true)
            }
            R.id.menu_genres -> {
                fragment = genresFragment
                setSupportFragmentMiniPlayer(true)
            }
            R.id.menu_collections -> {
                fragment = compilationsFragment
                setSupportFragmentMiniPlayer(true)

            }
            R.id.menu_artists -> {
                fragment = artistsFragment
                setSupportFragmentMiniPlayer(true)
            }
            R.id.menu_info    -> {
                fragment = informationsFragment
                setSupportFragmentMiniPlayer(false)

            }
            else -> {
                fragment = null
                setSupportFragmentMiniPlayer(true)
            }
        }

        // Only the recommended tab expands the app bar and lets it scroll with the content; other
        // tabs collapse it without animation.
        expandAppBar(item.itemId == R.id.menu_recommended, false)
        setupAppbarScrolling(item.itemId == R.id.menu_recommended)

        toolbar.title = item.title

        // Stored before invalidateOptionsMenu below, so onPrepareOptionsMenu sees the new tab.
        navigationItemSelectedId = item.itemId

        // The swap is committed, not executed at once, so findFragmentById may still return the
        // old fragment until the transaction runs.
        supportFragmentManager.beginTransaction()
                .replace(R.id.content, fragment)
                .commit()

        item.isChecked = true
        drawer_layout.closeDrawer(GravityCompat.START)
        invalidateOptionsMenu()
        return true
    }

    /**
     * Maps router screen keys to the activities they open, with variants that pass a bundle or
     * expect a result. The four addReplace keys do not start activities; they reselect drawer
     * items by position 1 to 4, so reordering the drawer menu changes which tab each key opens.
     */
    override fun navigator(): Navigator? {
        return BackNavigator(this)
                .addForward("MELODY_LIST", HotHitsActivity::class.java)
                .addForward("INFO_ABOUT_FUNTONE", AboutFuntoneActivity::class.java)
                .addForward("INFO_ABOUT_SERVICE", AboutServiceActivity::class.java)
                .addForward("RIGHT_HOLDERS", RightHoldersActivity::class.java)
                .addForwardWithBundle("GENRE", GenreActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundle("ALBUM", AlbumActivity::class.java)
                .addForwardWithBundle("COLLECTION", CompilationActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForward("SEARCH", SearchActivity::class.java)
                .addForward("HOT_HITS", HotHitsActivity::class.java)
                .addForward("MOST_DOWNLOADED", MostDownloadedActivity::class.java)
                .addForward("NOVELTY", NoveltyActivity::class.java)
                .addForward("NOW_LISTENING", NowListeningActivity::class.java)
                .addForward("RADIO_HITS", RadioHitsActivity::class.java)
                .addForwardWithBundleAndResult("PLAYLIST", PlaylistActivity::class.java)
                .addForward("TOP_100", Top100Activity::class.java)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardToWeb("PRIVACY_POLICY")

                .addReplace("MUSIC_LIBRARY") { onNavigationItemSelected(nav_view.menu.getItem(1)) }
                .addReplace("GENRES") { onNavigationItemSelected(nav_view.menu.getItem(2)) }
                .addReplace("COLLECTIONS") { onNavigationItemSelected(nav_view.menu.getItem(3)) }
                .addReplace("ARTISTS") { onNavigationItemSelected(nav_view.menu.getItem(4)) }
    }

    /**
     * These three callbacks only forward playback state from the presenter to player_view.
     */
    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title,subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        player_view.setPlaying(isPLaying)
    }

    /**
     * Called by the presenter. For example, enabling the player while on the info tab shows
     * player_view but leaves player_wrapper hidden and the padding at 0, because
     * isFragmentSupported is false.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        isPlayerEnabled = isEnabled

        if (isEnabled) player_view.showView(true)
        else player_view.hideView(true)

        setPLayerPadding(isPlayerEnabled, isFragmentSupported)
    }

    override fun showSnackbar(text: String) = Snackbar.make(content, text, Snackbar.LENGTH_LONG).show()

    /**
     * A 60dp bottom padding keeps content from sitting under the mini player; in every other case
     * the padding is 0.
     */
    private fun setPLayerPadding(isEnabled: Boolean, isFragmentSupported: Boolean) {
        if (isEnabled && isFragmentSupported) content.setPadding(0, 0, 0, AppUtils.dpToPxls(this, 60).toInt())
        else content.setPadding(0, 0, 0, 0)
    }

    /**
     * Turns fragment support on, starts the presenter's player and routes the mini player's
     * toggle, open and menu taps to the presenter.
     */
    private fun initPlayer() {
        setSupportFragmentMiniPlayer(true)
        presenter.initPLayer()

        player_view.setActionListener(object: PlayerView.OnMiniPLayerActionListener {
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
     * Sets player_wrapper's visibility and recomputes the padding with the current player state.
     */
    private fun setSupportFragmentMiniPlayer(isSupported: Boolean) {
        isFragmentSupported = isSupported
        player_wrapper.visibility = if (isSupported) View.VISIBLE else View.GONE
        setPLayerPadding(isPlayerEnabled, isFragmentSupported)
    }

    /**
     * A new MelodyMenu is built for each call and bound to this activity's mvpDelegate before
     * prepare. Its actions go to the presenter, which acts on the track it holds.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyMenu.TrackMenuListener{
            override fun onTitlePressed() {
                presenter.openArtist()
            }
            override fun onPlayNext() {
                Log.d("asd","onPlayNext")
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
        // Confirming reopens auth with the same target as the request code, so the result comes
        // back tagged with the action that needed login. A target matching neither constant shows
        // no dialog.
        val listener = DialogInterface.OnClickListener { _, _ -> presenter.openAuth(target) }
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) DialogFactory.needAuthDialogForFavorites(this, listener).show()
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) DialogFactory.needAuthDialogForPlaylists(this, listener).show()
    }

    /**
     * The result goes to the presenter and then to the fragment in the content container, so that
     * fragment also sees results for screens it asked the activity to start.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.content).onActivityResult(requestCode, resultCode, data)
    }

    private fun prepareToolbar() {
        baseColorToAdjust = ContextCompat.getColor(this, R.color.black)

        toolbar.setNavigationIcon(R.drawable.btn_appbar_menu)
        // The title starts fully transparent and is faded in by the app bar listener as the bar
        // collapses.
        toolbar.setTitleTextColor(AppUtils.adjustAlpha(baseColorToAdjust, 0f))
    }

    private fun prepareAppBarLayout() {

        // On each state change the listener stores the fraction and rebuilds the menu, then fades
        // the title in and the search field out. It also sets whether the search field is
        // clickable and swaps the navigation icon, all from the same value.
        appbar_layout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State, value: Float) {
                savedValueForOptionMenu = value
                invalidateOptionsMenu()

                val alphaForTitleColor = AppUtils.getAlphaForTitleColor(value)

                toolbar.setTitleTextColor(AppUtils.adjustAlpha(baseColorToAdjust, alphaForTitleColor))
                search_music.alpha = AppUtils.hideBeforeCollapseHalf(value)

                handleSearchPressFromAppBarTextView(state)
                toolbar.setNavigationIcon(AppUtils.getToolbarNavigationIcon(value))

            }
        })

        expandAppBar(true)
    }

    /**
     * The search field opens search only while the bar is fully expanded; in any other state a
     * null listener removes its click handling.
     */
    private fun handleSearchPressFromAppBarTextView(state: State) {
        var onClickListener: View.OnClickListener? = null
        if (state === State.EXPANDED) {
            onClickListener = View.OnClickListener { presenter.openSearch() }
        }
        search_music.setOnClickListener(onClickListener)
    }

    /**
     * Public wrappers that bind the BaseCollapsedActivity helpers to this activity's appbar_layout
     * and content.
     */
    fun expandAppBar(expanded: Boolean) {
        expandAppBar(appbar_layout, expanded)
    }

    private fun expandAppBar(expanded: Boolean,isAnimated: Boolean) {
        expandAppBar(appbar_layout, expanded, isAnimated)
    }

    fun setupAppbarScrolling(isEnabled: Boolean) {
        setupAppbarScrolling(content, appbar_layout, isEnabled)
    }
}
