/*
 * Builds the full menu for a user's playlist with five actions: play next, add to favorites, add
 * to another playlist, edit and delete. init inflates the layout, caches every view in lateinit
 * fields and sets the content. prepare then fills the title, the track count and four cover images
 * from a PlaylistModel. setListener routes each action to one PlaylistMenuListener method after
 * dismissing the menu. Both prepare and setListener depend on init having run first.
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

class PlaylistMenu(context: Context) : AbsBaseMenu(context) {

    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    /**
     * Declared as a plain View rather than ImageView, since it only needs the placeholder setup in
     * prepare.
     */
    private lateinit var image: View
    private lateinit var image1: ImageView
    private lateinit var image2: ImageView
    private lateinit var image3: ImageView
    private lateinit var image4: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var editPlayList: TextView
    private lateinit var deletePlayList: TextView
    private lateinit var local: View

    private lateinit var listener: PlaylistMenuListener

    /**
     * Lookups go through the freshly inflated root before setContentView. Each id must exist in
     * view_playlist_menu, or the lateinit field gets a null that fails when first used.
     */
    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_playlist_menu, null)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        image1 = local.findViewById(R.id.image1)
        image2 = local.findViewById(R.id.image2)
        image3 = local.findViewById(R.id.image3)
        image4 = local.findViewById(R.id.image4)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToPlayList = local.findViewById(R.id.t_list)
        editPlayList = local.findViewById(R.id.t_change)
        deletePlayList = local.findViewById(R.id.t_delete)
        setContentView(local)
    }

    fun prepare(playlist: PlaylistModel, inQueue: Boolean) {
        title.text = playlist.title
        // The zero case bypasses the plural resource. For example, trackCount 0 shows no_tracks,
        // while 12 becomes the tracks_count quantity string for 12.
        if (playlist.trackCount == 0) {
            subtitle.text = context.getString(R.string.no_tracks)
        } else {
            subtitle.text =
                AppUtils.getQuantityString(context, R.plurals.tracks_count, playlist.trackCount)
        }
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
        // When inQueue is true, the play-next row is relabelled and made inert. Nothing here turns
        // it back on, so the flag only ever disables the row.
        if (inQueue) {
            findViewById<TextView>(R.id.t_next).text = context.getText(R.string.already_in_queue)
            findViewById<TextView>(R.id.t_next).setEnabled(false)
            findViewById<TextView>(R.id.t_next).setClickable(false)
        }
    }

    /**
     * Each row dismisses the menu before notifying the listener, so a callback that opens another
     * screen or dialog does so with this menu already closing.
     */
    fun setListener(l: PlaylistMenuListener) {
        listener = l
        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }
        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }
        addToFavorite.setOnClickListener {
            dismiss()
            listener.onAddToFavorite()
        }
        editPlayList.setOnClickListener {
            dismiss()
            listener.onEditPlayList()
        }
        // Delete is forwarded as onRemovePlayList; this menu does not ask for confirmation itself.
        deletePlayList.setOnClickListener {
            dismiss()
            listener.onRemovePlayList()
        }
    }

    /**
     * Implemented by the caller that shows the menu; exactly one method fires per tap, and only
     * after setListener has been called.
     */
    interface PlaylistMenuListener {
        fun onPlayNext()
        fun onAddToPlayList()
        fun onAddToFavorite()
        fun onEditPlayList()
        fun onRemovePlayList()
    }
}
