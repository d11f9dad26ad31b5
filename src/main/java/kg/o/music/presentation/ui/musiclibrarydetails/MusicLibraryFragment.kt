/*
 * Shows the user's music library and routes every tap to MusicLibraryDetailsPresenter, which calls
 * back through the view methods to switch between unauthorised, loading, no-internet and
 * authorised states. The authorised state builds a pager adapter over melodies, playlists and
 * albums and makes one floating button shuffle melodies or add a playlist, depending on the
 * selected tab. Playback and shuffle state is cached in fields, so it survives the adapter being
 * rebuilt and the button's icon being swapped between tabs. Track and album menus report their
 * choices back to the same presenter.
 */
package kg.o.music.presentation.ui.musiclibrarydetails

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel
import kg.o.music.presentation.mvp.musiclibrarydetails.MusicLibraryDetailsPresenter
import kg.o.music.presentation.mvp.musiclibrarydetails.MusicLibraryDetailsView
import kg.o.music.presentation.ui.global.BaseMvpActivity
import kg.o.music.presentation.ui.global.BaseMvpFragment
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.menudetails.AlbumInMusicLibraryMenu
import kg.o.music.presentation.ui.menudetails.MelodyInMusicLibraryMenu

import kotlinx.android.synthetic.main.fragment_music_library.*

class MusicLibraryFragment : BaseMvpFragment(), MusicLibraryDetailsView {

    @InjectPresenter
    lateinit var presenter: MusicLibraryDetailsPresenter

    companion object {
        fun newInstance() = MusicLibraryFragment()
    }

    private var musicLibraryPagerAdapter: MusicLibraryPagerAdapter? = null

    // Cached because the presenter may report playback before showAuthorized has built an adapter;
    // each new adapter is seeded from these.
    private var isPlaying = false
    // -1 while nothing is known to be playing.
    private var playingPosition = -1

    // Read by setShuffle, which changes the button icon only while the melodies tab is selected.
    private var currentScreen = MUSIC_LIBRARY_MELODIES
    private var isShuffled = false

    // Held so that a message shown while another snackbar is still up is not lost: the snackbar
    // manager keeps the one that waits only weakly.
    private var snackbar: Snackbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_music_library, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.auth).setOnClickListener { presenter.openAuth() }
        view.findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadContent() }
        // The player is set up when the view is created, before any content state is shown.
        presenter.initPLayer()
    }

    // Each state method shows one of the four layouts and hides the others and the button;
    // hideLoading only hides the progress view.
    override fun showUnAuthorized() {
        un_auth_layout.visibility = View.VISIBLE
        auth_layout.visibility = View.GONE
        no_internet.visibility = View.GONE
        progress.visibility = View.GONE
        fab.visibility = View.GONE
    }

    fun syncMusicLibraryAfterAuthFromNavigationDrawer() {
        presenter.loadContent()
    }

    override fun showAuthorized(model: MusicLibraryDataUIModel) {
        un_auth_layout.visibility = View.GONE
        auth_layout.visibility = View.VISIBLE
        no_internet.visibility = View.GONE
        progress.visibility = View.GONE

        if (model.melodies.isEmpty())
            fab.visibility = View.GONE
        else
            fab.visibility = View.VISIBLE

        // A new adapter is built on each call, so playing state is pushed into it from the cached
        // fields instead of being carried over from the old one.
        musicLibraryPagerAdapter = MusicLibraryPagerAdapter(
            context!!,
            model,
            { presenter.toggle(it) },
            { presenter.showMelodyMenu(it) },
            { presenter.openPlaylist(it) },
            { presenter.openAlbum(it) },
            { presenter.showAlbumMenu(it) })
        musicLibraryPagerAdapter?.setPlaying(isPlaying)
        musicLibraryPagerAdapter?.setPlayingPosition(playingPosition)

        viewpager!!.adapter = musicLibraryPagerAdapter
        currentScreen = MUSIC_LIBRARY_MELODIES
        // Adapts the FAB's look and action to the selected tab. The previous content's listener goes
        // first, with the tabs' one, which setupWithViewPager adds again below.
        viewpager!!.clearOnPageChangeListeners()
        viewpager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {  }

            override fun onPageScrolled(position: Int, p1: Float, p2: Int) {  }

            // currentScreen is assigned first because the setShuffle call below only updates the
            // icon when currentScreen is the melodies tab.
            override fun onPageSelected(position: Int) {
                currentScreen = position
                when(position) {
                    MUSIC_LIBRARY_MELODIES -> {
                        if (model.melodies.isEmpty())
                            fab.visibility = View.GONE
                        else
                            fab.visibility = View.VISIBLE
                        // Restores the shuffle icon that the playlists tab replaced with the add
                        // icon: after visiting playlists with shuffle on, returning here shows the
                        // active shuffle icon again.
                        setShuffle(isShuffled)
                        fab.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.white_true))
                        fab.setOnClickListener { presenter.shuffle() }
                    }
                    MUSIC_LIBRARY_PLAYLISTS -> {
                        fab.visibility = View.VISIBLE
                        fab.setImageResource(R.drawable.ic_inbtn_add_white)
                        fab.setOnClickListener { presenter.addNewPlaylist() }
                        fab.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.dark_hot_pink))

                    }
                    // The albums tab only hides the button and leaves its icon and click action as
                    // the last tab set them.
                    MUSIC_LIBRARY_ALBUMS -> fab.visibility = View.GONE
                }
            }
        })

        tabs.setupWithViewPager(viewpager)
        // Since the button is set for the melodies tab just below, its look and action do not
        // depend on this selection reaching the listener.
        viewpager.currentItem = MUSIC_LIBRARY_MELODIES

        fab.setOnClickListener { presenter.shuffle() }

        fab.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.white_true))

        // Re-applies the cached state through the same setters the presenter uses, keeping fields
        // and adapter in step.
        setPLaying(isPlaying)
        setPLayingTrackPosition(playingPosition)
    }

    override fun showNewPlaylistDialog() {
        DialogFactory.addNewPlaylistDialog(
            context!!,
            { presenter.addMelodies(it) }
        ).show()
    }

    // pos is handed back to the presenter only for play next, along with the id.
    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        val menu = AlbumInMusicLibraryMenu(context!!)
        // The menu works through this fragment's MVP delegate and gets its data and listener
        // before it is shown.
        menu.init(mvpDelegate)
        menu.prepare(id, album)
        menu.setListener(object :
            AlbumInMusicLibraryMenu.AlbumMenuListener {
            override fun onPlayNext() {
                presenter.addAlbumTracksToPlayNext(id, pos)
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
        val menu = MelodyInMusicLibraryMenu(context!!)
        menu.init(mvpDelegate)
        menu.prepare(id, melody)
        menu.setListener(object : MelodyInMusicLibraryMenu.TrackMenuListener {
            override fun onTitlePressed() {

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

            override fun onDeleteFromMusicLibrary() {
                presenter.deleteTrackFromMusicLibrary()
            }
        })
        menu.show()
    }

    override fun showLoading() {
        un_auth_layout.visibility = View.GONE
        auth_layout.visibility = View.GONE
        no_internet.visibility = View.GONE
        progress.visibility = View.VISIBLE
        fab.visibility = View.GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        no_internet.visibility = View.VISIBLE
        un_auth_layout.visibility = View.GONE
        auth_layout.visibility = View.GONE
        progress.visibility = View.GONE
        fab.visibility = View.GONE
    }

    override fun showSnackbar(text: String) {
        // Anchored to the activity's content view, so the message stays up across tabs and needs
        // an attached activity.
        snackbar = Snackbar.make(activity!!.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).apply { show() }
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(context!!, text).show()
    }

    // The host activity must be a BaseMvpActivity; any other host makes this cast throw.
    override fun showLoadingSecond() {
        (activity!! as BaseMvpActivity).show()
    }

    override fun hideLoadingSecond() {
        (activity!! as BaseMvpActivity).hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reach the presenter only after the base fragment has handled them.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun setPLayingTrackPosition(position: Int) {
        musicLibraryPagerAdapter?.setPlayingPosition(position)
        playingPosition = position
    }

    override fun setPLaying(isPLaying: Boolean) {
        musicLibraryPagerAdapter?.setPlaying(isPLaying)
        isPlaying = isPLaying
    }

    // The flag is always stored; on another tab only the icon waits, until onPageSelected applies
    // it when melodies is selected again.
    override fun setShuffle(isEnabled: Boolean) {
        isShuffled = isEnabled
        if (currentScreen == MUSIC_LIBRARY_MELODIES)
            fab.setImageResource(if (isEnabled) R.drawable.btn_player_random_active else R.drawable.btn_player_random)
    }
}
