/*
 * Builds three view-pager pages (melodies, playlists and albums) from one shared data model. Each
 * page shows either its list or an empty-state view when that list is empty. instantiateItem
 * inflates the layout for the position, chooses which of the two views to show, and attaches an
 * adapter wired to the click callbacks passed in. Playing state set through setPlaying and
 * setPlayingPosition is stored here and forwarded to the melodies adapter, so a melodies page
 * created later starts with the current state. Each page's key is its inflated view, which is
 * added to and removed from the container.
 */
package kg.o.music.presentation.ui.musiclibrarydetails

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel
import kg.o.music.presentation.ui.global.adapters.AlbumMusicLibraryAdapter
import kg.o.music.presentation.ui.global.adapters.MelodyExtendedAdapter
import kg.o.music.presentation.ui.global.adapters.PlayListMusicLibraryAdapter

/**
 * Page positions. They index layouts, so their order must match it and the when branches in
 * instantiateItem and getPageTitle.
 */
const val MUSIC_LIBRARY_MELODIES = 0
const val MUSIC_LIBRARY_PLAYLISTS = 1
const val MUSIC_LIBRARY_ALBUMS = 2

class MusicLibraryPagerAdapter(
        private val context: Context,
        private val data: MusicLibraryDataUIModel,
        private val melodyListener: (Int) -> Unit,
        private val melodyMoreListener: (Int) -> Unit,
        private val playlistListener: (Int) -> Unit,
        private val albumListener: (Int) -> Unit,
        private val albumMoreListener: (Int) -> Unit
) : PagerAdapter() {

    /**
     * Only the melodies page keeps its adapter, so that setPlaying and setPlayingPosition can
     * reach it. It stays null until that page is created with a non-empty list, and is given the
     * playing state kept below each time it is created.
     */
    private var melodyAdapter: MelodyExtendedAdapter? = null
    /**
     * These start at false and -1 and are handed to a melodies adapter created before setPlaying
     * or setPlayingPosition is ever called.
     */
    private var isPlaying = false
    private var playingPosition = -1

    /**
     * Its size is getCount, so adding a page means adding a layout here and a branch in
     * instantiateItem and getPageTitle. Every layout must contain music_library_list and
     * muslib_empty, because both lookups below are used without null checks.
     */
    private val layouts = intArrayOf(
            R.layout.view_music_library_list_melodies,
            R.layout.view_music_library_list_playlists,
            R.layout.view_music_library_list_albums
    )

    private val inflater = LayoutInflater.from(context)

    /**
     * The view is inflated without attaching, added to the container by hand, and returned as the
     * page key that isViewFromObject compares and destroyItem removes. For example, position 1
     * with no playlists shows muslib_empty, hides the list and sets no adapter.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = inflater.inflate(layouts[position], container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.music_library_list)
        val emptyView = view.findViewById<View>(R.id.muslib_empty)
        recyclerView.layoutManager = LinearLayoutManager(context)

        when (position) {
            MUSIC_LIBRARY_MELODIES -> {
                if (data.melodies.isEmpty()) {
                    emptyView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
                else {
                    emptyView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    // A new adapter replaces the stored one each time this page is recreated. The
                    // stored state is applied before the adapter is attached so the first bind
                    // already marks the playing track.
                    melodyAdapter = MelodyExtendedAdapter(data.melodies, melodyListener, melodyMoreListener)
                    melodyAdapter?.setPlaying(isPlaying)
                    melodyAdapter?.setPlayingPosition(playingPosition)
                    recyclerView.adapter = melodyAdapter
                }
            }
            MUSIC_LIBRARY_PLAYLISTS -> {
                if (data.playlists.isEmpty()) {
                    emptyView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
                else {
                    emptyView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    recyclerView.adapter = PlayListMusicLibraryAdapter(data.playlists, playlistListener)
                }
            }
            MUSIC_LIBRARY_ALBUMS -> {
                if (data.albums.isEmpty()) {
                    emptyView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
                else {
                    emptyView.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    recyclerView.adapter = AlbumMusicLibraryAdapter(data.albums, albumListener, albumMoreListener)
                }
            }
        }

        container.addView(view)
        return view
    }

    /**
     * Always 3, one page per layout.
     */
    override fun getCount() = layouts.size

    /**
     * A page matches its key only when it is that same view.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * A position other than the three constants gets a null title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        when (position) {
            MUSIC_LIBRARY_MELODIES -> return context.resources.getString(R.string.tracks)
            MUSIC_LIBRARY_PLAYLISTS -> return context.resources.getString(R.string.playlists)
            MUSIC_LIBRARY_ALBUMS -> return context.resources.getString(R.string.albums)
        }

        return null
    }

    /**
     * Kept for the melodies page, and passed on to it once it exists with data.
     */
    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        melodyAdapter?.setPlaying(isPlaying)
    }

    /**
     * Works like setPlaying: stored for a melodies page built later, and forwarded now if one
     * exists.
     */
    fun setPlayingPosition(position: Int) {
        playingPosition = position
        melodyAdapter?.setPlayingPosition(position)
    }
}
