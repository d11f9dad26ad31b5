/*
 * Builds one artist's screen by forwarding every user action to ArtistDetailsPresenter and
 * rendering whatever the presenter pushes back through the ArtistDetailsView callbacks. onCreate
 * wires the toolbar, collapsing header, lists and mini player, then asks the presenter to load the
 * artist whose id came in the launching Intent. The presenter answers through showLoading,
 * showContent or showNoInternet. Popup menus for the artist, an album or a track route each choice
 * back to a presenter call. Playback state can arrive before or after content, so the activity
 * caches it in fields and applies it to each new track adapter.
 */
package kg.o.music.presentation.ui.artistdetails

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
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.artistdetails.ArtistDetailsPresenter
import kg.o.music.presentation.mvp.artistdetails.ArtistDetailsView
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.ui.albumdetails.AlbumActivity
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.genredetails.GenreActivity
import kg.o.music.presentation.ui.global.BaseCollapsedActivity
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.global.adapters.AlbumAdapter
import kg.o.music.presentation.ui.global.adapters.MelodyNumberedAdapter
import kg.o.music.presentation.ui.global.commons.AppBarStateChangeListener
import kg.o.music.presentation.ui.global.views.PlayerView
import kg.o.music.presentation.ui.melodylistdetails.ArtistTracksActivity
import kg.o.music.presentation.ui.menudetails.AlbumMenu
import kg.o.music.presentation.ui.menudetails.ArtistMenu
import kg.o.music.presentation.ui.menudetails.MelodyMenu
import kg.o.music.presentation.ui.playerdetails.PlayerActivity
import kg.o.music.presentation.utils.AppUtils

import ru.terrakok.cicerone.Navigator

class ArtistActivity : BaseCollapsedActivity(), ArtistDetailsView {
	@InjectPresenter lateinit var presenter: ArtistDetailsPresenter

	/**
	 * Recreated on every showContent. It stays null until content arrives, so playback callbacks
	 * that come earlier skip it through the safe calls and only update the cached fields.
	 */
	var adapter: MelodyNumberedAdapter? = null
	/**
	 * Last playback state pushed by the presenter, kept so a freshly built track adapter starts
	 * with the right highlight. playingPosition is -1 until the presenter sets a position.
	 */
	var isPlaying: Boolean = false
	var playingPosition = -1

	// Lifecycle
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_artist)

		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		setSupportActionBar(toolbar)
		toolbar.setNavigationOnClickListener {presenter.back()}

		val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
		appBarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
			override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State, value: Float) {
				// The title block's opacity follows the collapse value the listener reports; the
				// curve itself is in AppUtils.hideBeforeCollapseHalf.
				val alpha = AppUtils.hideBeforeCollapseHalf(value)
				findViewById<LinearLayout>(R.id.title_layout).alpha = alpha
			}
		})

		// The launching Intent must carry extras or the !! throws. Bundle.getLong returns 0 when
		// the "id" key is absent.
		val id = intent.extras!!
				.getLong("id")
		presenter.loadContent(id)
		// Retry captures the same id, so a failed load is repeated with identical input.
		findViewById<TextView>(R.id.retry).setOnClickListener {presenter.loadContent(id)}

		// Albums scroll horizontally, while tracks use a default vertical list.
		findViewById<RecyclerView>(R.id.albums).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
		findViewById<RecyclerView>(R.id.tracks).layoutManager = LinearLayoutManager(this)

		findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {presenter.shuffle()}
		// Runs after loadContent, so the player is set up once the content request has already
		// gone to the presenter.
		initPlayer()
	}

	// Menu
	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menuInflater.inflate(R.menu.menu_more, menu)
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		// Any options item opens the artist menu, whichever item was tapped; back navigation goes
		// through the toolbar listener set in onCreate instead.
		presenter.showArtistMenu()
		return super.onOptionsItemSelected(item)
	}

	// Dialogs
	override fun showAuthDialog(target: Int) {
		// The target code is passed unchanged to openAuth when the user confirms the dialog.
		val listener = DialogInterface.OnClickListener { _, _ -> presenter.openAuth(target) }
		// Only the six listed codes show a dialog; any other value shows nothing. Favorite and
		// playlist targets differ only in which factory method builds the dialog.
		when (target) {
			RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE,
			RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE,
			RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_FAVORITE -> DialogFactory.needAuthDialogForFavorites(this, listener).show()
			RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST,
			RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST,
			RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_PLAYLIST -> DialogFactory.needAuthDialogForPlaylists(this, listener).show()
		}
	}

	// Activity results
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Every result reaches the presenter after base handling, including those from the AUTH
		// and CHOOSE_PLAYLIST screens, which are opened for a result.
		presenter.onActivityResult(requestCode, resultCode, data)
	}

	// Menu
	override fun showArtistMenu(artist: ArtistModel) {
		val menu = ArtistMenu(this)
		// Each menu is built fresh and joined to this activity's mvpDelegate before prepare. The
		// listener is set before show, so the first tap is already routed to the presenter.
		menu.init(mvpDelegate)
		menu.prepare(artist)
		menu.setListener(object : ArtistMenu.ArtistMenuListener {
			override fun onPlayNext() {
				presenter.addArtistTracksToPlayNext()
			}

			override fun onAddToFavorite() {
				presenter.addArtistTracksFavorites()
			}

			override fun onAddToPlayList() {
				presenter.addArtistTracksToPlaylist()
			}
		})
		menu.show()
	}

	override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
		val menu = AlbumMenu(this)
		menu.init(mvpDelegate)
		menu.prepare(id, album)
		menu.setListener(object : AlbumMenu.AlbumMenuListener {
			override fun onPlayNext() {
				// Only play-next passes the album id and list position; the other album actions
				// call the presenter with no arguments.
				presenter.addAlbumToPlayNext(id, pos)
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
			// Tapping the track title does nothing on this screen.
			override fun onTitlePressed() {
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
		menu.show()
	}

	// UI
	override fun showContent(model: ArtistDataUIModel) {
		// Progress is not hidden here; hideLoading does that separately.
		findViewById<View>(R.id.content).visibility = VISIBLE
		findViewById<View>(R.id.no_internet).visibility = GONE

		val contentView = findViewById<View>(R.id.content)
		val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
		// Turns header scrolling back on after showNoInternet turned it off.
		setupAppbarScrolling(contentView, appBarLayout, true)

		initTitle(model)
		initAlbums(model)
		initMelodyList(model)
		initGenres(model)
	}

	private fun initTitle(model: ArtistDataUIModel) {
		// Title and image ids come from the common.player R class, not this module's R.
		val titleView = findViewById<TextView>(common.player.R.id.title)
		val tracksCountView = findViewById<TextView>(R.id.melodies_amount)
		val imageView = findViewById<ImageView>(common.player.R.id.image)

		titleView.text = model.artist.title
		// The plural form is chosen by melodiesAmount; for example, 1 selects the singular string.
		tracksCountView.text = AppUtils.getQuantityString(this, R.plurals.tracks_count, model.artist.melodiesAmount)
		AppUtils.setupPlaceholder(imageView)
		Glide.with(this).load(model.artist.pictureUrl).into(imageView)
	}

	private fun initAlbums(model: ArtistDataUIModel) {
		// An empty album list hides the whole block instead of showing an empty strip.
		if (model.albums.isEmpty())
			findViewById<LinearLayout>(R.id.albums_block).visibility = GONE
		else {
			findViewById<LinearLayout>(R.id.albums_block).visibility = VISIBLE
			// The first lambda opens the tapped album and the second opens its menu.
			findViewById<RecyclerView>(R.id.albums).adapter = AlbumAdapter(
					model.albums,
					{presenter.openAlbum(it)},
					{presenter.showAlbumMenu(it)})
			findViewById<RecyclerView>(R.id.albums).adapter!!.notifyDataSetChanged()
		}
	}

	private fun initMelodyList(model: ArtistDataUIModel) {
		// The cached isPlaying and playingPosition are applied before the adapter is attached, so
		// a reload keeps the current highlight.
		adapter = MelodyNumberedAdapter(
				model.melodies,
				{presenter.toggle(it)},
				{presenter.showMelodyMenu(it)})
		adapter?.setPlaying(isPlaying)
		adapter?.setPlayingPosition(playingPosition)
		findViewById<RecyclerView>(R.id.tracks).adapter = adapter
		findViewById<RecyclerView>(R.id.tracks).adapter!!.notifyDataSetChanged()
		// The all-tracks link shows only when the artist has more than five tracks: 6 shows it, 5
		// hides it. The count is melodiesAmount, not the size of model.melodies.
		if (model.artist.melodiesAmount <= 5)
			findViewById<TextView>(R.id.all_tracks).visibility = GONE
		else {
			findViewById<TextView>(R.id.all_tracks).visibility = VISIBLE
			findViewById<TextView>(R.id.all_tracks).setOnClickListener {presenter.openArtistTracks()}
		}
	}

	private fun initGenres(model: ArtistDataUIModel) {
		// The show-all link is always hidden here. model.genres needs at least five entries,
		// because each of the five fixed TextViews reads one index, and a tap passes that same
		// index, 0 to 4, to openGenre.
		findViewById<TextView>(R.id.show_all).visibility = GONE
		val genre1 = findViewById<TextView>(R.id.genre_1)
		val genre2 = findViewById<TextView>(R.id.genre_2)
		val genre3 = findViewById<TextView>(R.id.genre_3)
		val genre4 = findViewById<TextView>(R.id.genre_4)
		val genre5 = findViewById<TextView>(R.id.genre_5)
		genre1.text = model.genres[0]
		genre2.text = model.genres[1]
		genre3.text = model.genres[2]
		genre4.text = model.genres[3]
		genre5.text = model.genres[4]
		genre1.setOnClickListener {presenter.openGenre(0)}
		genre2.setOnClickListener {presenter.openGenre(1)}
		genre3.setOnClickListener {presenter.openGenre(2)}
		genre4.setOnClickListener {presenter.openGenre(3)}
		genre5.setOnClickListener {presenter.openGenre(4)}
	}

	/**
	 * Hides both content and the offline panel, so only the spinner is visible.
	 */
	override fun showLoading() {
		findViewById<View>(R.id.progress).visibility = VISIBLE
		findViewById<View>(R.id.content).visibility = GONE
		findViewById<View>(R.id.no_internet).visibility = GONE
	}

	override fun hideLoading() {
		findViewById<View>(R.id.progress).visibility = GONE
	}

	override fun showNoInternet() {
		val contentView = findViewById<View>(R.id.content)
		val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
		// Header scrolling is turned off while the offline panel is shown; showContent turns it
		// back on.
		setupAppbarScrolling(contentView, appBarLayout, false)

		findViewById<View>(R.id.content).visibility = GONE
		findViewById<View>(R.id.progress).visibility = GONE
		findViewById<View>(R.id.no_internet).visibility = VISIBLE
	}

	override fun showSnackbar(text: String) {
		// The snackbar is anchored to the content view.
		Snackbar.make(findViewById(R.id.content), text, Snackbar.LENGTH_LONG).show()
	}

	// Navigation
	override fun navigator(): Navigator? {
		// Maps the screen keys used by the presenter's router to activities. AUTH and
		// CHOOSE_PLAYLIST are opened for a result that returns through onActivityResult, and
		// ARTIST maps to this same class.
		return BackNavigator(this)
				.addForwardSlide("PLAYER", PlayerActivity::class.java)
				.addForwardWithBundle("ALBUM", AlbumActivity::class.java)
				.addForwardWithResult("AUTH", AuthActivity::class.java)
				.addForwardWithBundle("GENRE", GenreActivity::class.java)
				.addForwardWithBundle("ARTIST", ArtistActivity::class.java)
				.addForwardWithBundle("ARTIST_TRACKS", ArtistTracksActivity::class.java)
				.addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
	}

	// Player
	override fun updatePlayerProgress(progress: Int) {
		findViewById<PlayerView>(R.id.player_view).updateProgress(progress)
	}

	override fun setTitle(title: String, subtitle: String) {
		findViewById<PlayerView>(R.id.player_view).setTitle(title, subtitle)
	}

	/**
	 * Updates the mini player and the track list, and caches the value for the next adapter that
	 * initMelodyList builds.
	 */
	override fun setPLaying(isPLaying: Boolean) {
		findViewById<PlayerView>(R.id.player_view).setPlaying(isPLaying)
		adapter?.setPlaying(isPLaying)
		this.isPlaying = isPLaying
	}

	/**
	 * player_hack is shown and hidden together with the mini player.
	 */
	override fun setMiniPLayer(isEnabled: Boolean) {
		if (isEnabled) {
			findViewById<PlayerView>(R.id.player_view).showView(true)
			findViewById<View>(R.id.player_hack).visibility = VISIBLE
		} else {
			findViewById<PlayerView>(R.id.player_view).hideView(true)
			findViewById<View>(R.id.player_hack).visibility = GONE
		}
	}

	private fun initPlayer() {
		// The presenter's player setup runs before the mini player's listener is attached.
		presenter.initPLayer()
		findViewById<PlayerView>(R.id.player_view).setActionListener(object : PlayerView.OnMiniPLayerActionListener {
			override fun onToggleClicked() {
				presenter.toggle()
			}

			override fun onPlayerClicked() {
				presenter.openPlayer()
			}

			override fun onMenuClicked() {
				// The mini player's menu calls showMelodyMenu with no argument, unlike the list's
				// per-item callback.
				presenter.showMelodyMenu()
			}
		})
	}

	override fun setPLayingTrackPosition(position: Int) {
		adapter?.setPlayingPosition(position)
		// Cached so adapters built later by initMelodyList mark the same row.
		this.playingPosition = position
	}

	override fun setShuffle(isEnabled: Boolean) {
		// The FAB icon reflects the shuffle state, and tapping the FAB calls presenter.shuffle.
		findViewById<FloatingActionButton>(R.id.fab).setImageResource(if (isEnabled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
	}
}
