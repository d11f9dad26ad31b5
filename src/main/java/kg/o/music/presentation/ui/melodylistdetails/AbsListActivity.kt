/*
 * An abstract screen that shows a scrolling list of melodies with a mini player and a shuffle
 * button. It passes every user action to a MelodyListDetailsPresenter and renders the states the
 * presenter pushes back. Subclasses supply the toolbar, shuffle, tap handling and the paging
 * subscription. onCreate reads arguments before building the toolbar, then wires the list, the
 * button and the player. showContent builds a fresh adapter and starts paging through
 * disposable(), and finishLoadingMore later disposes it. The playing flag and position are kept in
 * fields so a newly built adapter starts with the current player state.
 */
package kg.o.music.presentation.ui.melodylistdetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.arellomobile.mvp.presenter.InjectPresenter

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.mvp.melodylistdetails.MelodyListDetailsPresenter
import kg.o.music.presentation.mvp.melodylistdetails.MelodyListDetailsView
import kg.o.music.presentation.ui.artistdetails.ArtistActivity
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.global.BaseMvpActivity
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.global.adapters.MelodyExtendedMutableAdapter
import kg.o.music.presentation.ui.global.views.PlayerView
import kg.o.music.presentation.ui.menudetails.MelodyMenu
import kg.o.music.presentation.ui.playerdetails.PlayerActivity

import kotlinx.android.synthetic.main.activity_melody_list.*

import ru.terrakok.cicerone.Navigator

abstract class AbsListActivity : BaseMvpActivity(), MelodyListDetailsView {

    @InjectPresenter
    lateinit var presenter: MelodyListDetailsPresenter

    lateinit var layoutManager: LinearLayoutManager
    /**
     * Null until showContent first runs, so safe calls on it before then (setPLaying,
     * showContentMore, setPLayingTrackPosition) do nothing.
     */
    var adapter: MelodyExtendedMutableAdapter? = null

    /**
     * Assigned only in showContent, so finishLoadingMore must not run before content has been
     * shown.
     */
    lateinit var trackListBottomListener: Disposable

    /**
     * Cached player state: showContent copies it into each new adapter, and playingPosition stays
     * -1 until the presenter reports a position.
     */
    private var isPlaying: Boolean = false
    private var playingPosition: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_melody_list)

        // readArgs runs before initToolbar, so a subclass can use what it read when it builds the
        // toolbar.
        readArgs()
        initToolbar()

        layoutManager = LinearLayoutManager(this)
        // The same layoutManager field is read by getScrollObservable to find the last visible
        // row, so it must be set before any paging subscription exists.
        tracks.layoutManager = layoutManager

        fab.setOnClickListener { shuffle() }

        initPlayer()
    }

    /**
     * Maps the screen keys the presenter routes to onto activities, and sets how each one is
     * launched: a slide, a bundle, a request for a result, or both.
     */
    override fun navigator(): Navigator? {
        return BackNavigator(this)
                .addForwardSlide("PLAYER", PlayerActivity::class.java)
                .addForwardWithResult("AUTH", AuthActivity::class.java)
                .addForwardWithBundle("ARTIST", ArtistActivity::class.java)
                .addForwardWithBundleAndResult("CHOOSE_PLAYLIST", ChoosePlaylistActivity::class.java)
    }

    open fun readArgs() {}
    abstract fun initToolbar()
    abstract fun shuffle()
    abstract fun toggleMelody(position: Int)
    abstract fun disposable(): Disposable

    // Emits the item count whenever the list is scrolled to its last item (or 0 if it is empty)
    protected fun getScrollObservable(recyclerView: RecyclerView): Observable<Int> {
        // Nothing runs until subscription; each subscriber adds its own scroll listener, and
        // setCancellable removes it on dispose.
        return Observable.create { emitter: ObservableEmitter<Int> ->
            val scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    if (!emitter.isDisposed) {
                        val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()
                        val totalCount = recyclerView!!.adapter.itemCount

                        // Example: with 20 items and last fully visible index 19, 19 >= 19 emits
                        // 20. It fires on every scroll callback while at the bottom, so the same
                        // count can be emitted repeatedly.
                        if (lastVisible >= totalCount-1)
                            emitter.onNext(totalCount)
                    }
                }
            }

            recyclerView.addOnScrollListener(scrollListener)
            emitter.setCancellable { recyclerView.removeOnScrollListener(scrollListener) }

            // An empty list cannot scroll, so 0 is emitted once at subscribe time to trigger the
            // first load.
            if (recyclerView.adapter.itemCount == 0)
                emitter.onNext(0)
        }
    }

    override fun showLoading() {
        progress.visibility = View.VISIBLE
        // Hides the list and the offline view during the first load; hideLoading only hides the
        // spinner, so showContent or showNoInternet must reveal the right view.
        tracks.visibility = View.GONE
        no_internet.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        progress.visibility = View.GONE
        tracks.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
    }

    override fun showLoadingMore() {
        // Only the spinner changes, and the list stays visible while the next page loads.
        progress.visibility = View.VISIBLE
    }

    override fun hideLoadingMore() {
        progress.visibility = View.GONE
    }

    override fun showErrorDialog() {
        Snackbar.make(tracks, R.string.internet_off, Snackbar.LENGTH_SHORT).show()
    }

    override fun finishLoadingMore() {
        // Disposing removes the scroll listener, so no more counts reach the presenter and paging
        // stops.
        trackListBottomListener.dispose()
    }

    override fun showContent(model: MelodyListDataUIModel) {
        tracks.visibility = View.VISIBLE
        no_internet.visibility = View.GONE

        // Each call replaces the whole adapter, dropping pages appended earlier; a tap toggles
        // that row, and the second callback opens its menu.
        adapter = MelodyExtendedMutableAdapter(model.melodies.toMutableList(),
                { position -> toggleMelody(position) },
                { position -> presenter.showMelodyMenu(position) })

        // The cached player state is applied before attaching, so the new rows show the current
        // track straight away.
        adapter?.setPlaying(isPlaying)
        adapter?.setPlayingPosition(playingPosition)
        tracks.adapter = adapter

        // Kept so finishLoadingMore can end this paging subscription.
        trackListBottomListener = disposable()
    }

    override fun showContentMore(model: MelodyListDataUIModel) {
        // Appends to the existing adapter, keeping its playing markers.
        adapter?.addAll(model.melodies.toMutableList())
    }

    /**
     * Menu for the mini player's track; "play next" does nothing here because there is no list
     * position to queue.
     */
    override fun showMelodyMenu(melodyId: Long, melody: MelodyModel) {
        val menu = MelodyMenu(this)

        menu.init(mvpDelegate)
        menu.prepare(melodyId, melody)

        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onPlayNext() { /*do nothing*/ }

            override fun onTitlePressed() {
                presenter.openArtist()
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
     * Same menu for a list row; the position lets "play next" queue that row.
     */
    override fun showMelodyMenu(melodyId: Long, melody: MelodyModel, position: Int) {
        val menu = MelodyMenu(this)

        menu.init(mvpDelegate)
        menu.prepare(melodyId, melody)

        menu.setListener(object : MelodyMenu.TrackMenuListener {
            override fun onPlayNext() {
                presenter.addMelodyToNext(position)
            }

            override fun onTitlePressed() {
                presenter.openArtist()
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
        val listener = DialogInterface.OnClickListener { _, _ ->
            presenter.openAuth(target)
        }

        // The two checks are independent; a target that matches neither shows no dialog.
        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
                || target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_COMPILATION_TRACKS_TO_FAVORITE)
            DialogFactory.needAuthDialogForFavorites(this, listener).show()

        if (target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_COMPILATION_TRACKS_TO_PLAYLIST
                || target == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST)
            DialogFactory.needAuthDialogForPlaylists(this, listener).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from activities launched for a result, such as auth or playlist choice, go on to
        // the presenter.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(content, text, Snackbar.LENGTH_LONG).show()
    }

    // player, interaction with activity etc

    override fun updatePlayerProgress(progress: Int) {
        player_view.updateProgress(progress)
    }

    override fun setTitle(title: String, subtitle: String) {
        player_view.setTitle(title, subtitle)
    }

    override fun setPLaying(isPLaying: Boolean) {
        player_view.setPlaying(isPLaying)
        // Stored as well as shown, so an adapter built later by showContent gets it.
        this.isPlaying = isPLaying
        adapter?.setPlaying(this.isPlaying)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        if (isEnabled)
            player_view.showView(true)
        else
            player_view.hideView(true)
    }

    override fun setPLayingTrackPosition(position: Int) {
        adapter?.setPlayingPosition(position)
        // Cached for the same reason as the playing flag.
        playingPosition = position
    }

    private fun initPlayer() {
        // The presenter's player setup runs before the mini player's actions are wired to it.
        presenter.initPLayer()

        player_view.setActionListener(object : PlayerView.OnMiniPLayerActionListener{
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

    override fun setShuffle(isEnabled: Boolean) {
        // The button icon mirrors the shuffle state the presenter reports.
        fab.setImageResource(
                if (isEnabled) R.drawable.btn_player_random_active else R.drawable.btn_player_random
        )
    }
}
