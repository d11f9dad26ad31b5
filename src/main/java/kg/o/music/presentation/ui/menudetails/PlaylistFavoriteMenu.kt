/*
 * Builds a bottom-style menu for a favorite playlist. init inflates the layout, caches its views
 * and sets them as content. prepare fills the title, the track count and four cover images from a
 * PlaylistModel, and setListener wires three actions. Every view field is lateinit and assigned
 * only in init, so init must run before prepare or setListener.
 */
package kg.o.music.presentation.ui.menudetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arellomobile.mvp.MvpDelegate
import com.bumptech.glide.Glide
import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel
import kg.o.music.presentation.utils.AppUtils

class PlaylistFavoriteMenu(context: Context) : AbsBaseMenu(context) {

    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var image1: ImageView
    private lateinit var image2: ImageView
    private lateinit var image3: ImageView
    private lateinit var image4: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var editPlayList: TextView
    private lateinit var local: View

    private lateinit var listener: PlaylistFavoriteMenuListener

    /**
     * super.init runs first so the base menu is set up before this layout is inflated; inflating
     * with a null parent means the root's layout_ attributes are ignored until setContentView
     * attaches it.
     */
    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_playlist_favorite_menu, null)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        image1 = local.findViewById(R.id.image1)
        image2 = local.findViewById(R.id.image2)
        image3 = local.findViewById(R.id.image3)
        image4 = local.findViewById(R.id.image4)
        playNext = local.findViewById(R.id.t_next)
        addToPlayList = local.findViewById(R.id.t_list)
        editPlayList = local.findViewById(R.id.t_change)
        setContentView(local)
    }

    fun prepare(playlist: PlaylistModel, inQueue: Boolean) {
        title.text = playlist.title
        // Zero gets its own string rather than the plural form: 0 shows no_tracks, while 3 goes
        // through the tracks_count plurals.
        if (playlist.trackCount == 0) {
            subtitle.text = context.getString(R.string.no_tracks)
        } else {
            subtitle.text =
                AppUtils.getQuantityString(context, R.plurals.tracks_count, playlist.trackCount)
        }
        // image only gets the placeholder setup; the four picture URLs load through separate Glide
        // requests, one per tile.
        AppUtils.setupPlaceholder(image)
        Glide.with(context)
            .load(playlist.pictureUrl1)
            .into(image1)
        Glide.with(context)
            .load(playlist.pictureUrl2)
            .into(image2)
        Glide.with(context)
            .load(playlist.pictureUrl3)
            .into(image3)
        Glide.with(context)
            .load(playlist.pictureUrl4)
            .into(image4)
        // This looks up t_next through the menu's content, which is the same view held in
        // playNext. The view is disabled only here, so a queued playlist shows the notice and
        // ignores taps.
        if (inQueue) {
            findViewById<TextView>(R.id.t_next).text = context.getText(R.string.already_in_queue)
            findViewById<TextView>(R.id.t_next).setEnabled(false)
            findViewById<TextView>(R.id.t_next).setClickable(false)
        }
    }

    /**
     * Click handlers exist only after this call. Each one dismisses the menu first and then calls
     * the stored listener, so the callback runs after the menu has started closing.
     */
    fun setListener(l: PlaylistFavoriteMenuListener) {
        listener = l
        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }
        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }
        editPlayList.setOnClickListener {
            dismiss()
            listener.onEditPlayList()
        }
    }

    interface PlaylistFavoriteMenuListener {
        fun onPlayNext()
        fun onAddToPlayList()
        fun onEditPlayList()
    }
}
