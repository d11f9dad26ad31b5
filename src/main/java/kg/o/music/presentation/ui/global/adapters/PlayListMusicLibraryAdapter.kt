/*
 * Shows a list of playlists as rows with a title, a track-count subtitle and four cover images,
 * and reports a tapped row by its position. The same list goes to AbsPlayListAdapter, while this
 * class supplies the holder through create and the row layout through resource. For each row,
 * onBindViewHolder reads the playlist at the position, picks the subtitle text, resets the four
 * image views to a placeholder and then starts one Glide load per picture URL.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel
import kg.o.music.presentation.utils.AppUtils

class PlayListMusicLibraryAdapter(
    private val items: List<PlaylistModel>,
    private val listener: (Int) -> Unit
) : AbsPlayListAdapter<PlayListMusicLibraryAdapter.ViewHolder>(items) {

    override fun create(itemView: View): ViewHolder = ViewHolder(itemView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title

        // A playlist with zero tracks gets a fixed string instead of the plural form, so a count
        // of 0 never reaches the plural lookup; a count of 3 goes to the tracks_count plural.
        if (item.trackCount == 0) {
            holder.subtitle.text = getResources(holder.itemView).getString(R.string.no_tracks)
        } else {
            val context = holder.itemView.context
            holder.subtitle.text =
                AppUtils.getQuantityString(context, R.plurals.tracks_count, item.trackCount)
        }

        // The same fitCenter options are shared by all four image loads of this row.
        val options = RequestOptions().apply {
            fitCenter()
        }

        // Each banner is put through AppUtils.setupPlaceholder before its Glide load targets the
        // same view.
        AppUtils.setupPlaceholder(holder.banner1)
        AppUtils.setupPlaceholder(holder.banner2)
        AppUtils.setupPlaceholder(holder.banner3)
        AppUtils.setupPlaceholder(holder.banner4)

        Glide.with(holder.itemView)
            .load(item.pictureUrl1)
            .apply(options)
            .into(holder.banner1)
        Glide.with(holder.itemView)
            .load(item.pictureUrl2)
            .apply(options)
            .into(holder.banner2)
        Glide.with(holder.itemView)
            .load(item.pictureUrl3)
            .apply(options)
            .into(holder.banner3)
        Glide.with(holder.itemView)
            .load(item.pictureUrl4)
            .apply(options)
            .into(holder.banner4)


        // The lambda captures the position given at bind time and passes that index to the
        // listener on every tap.
        holder.itemView.setOnClickListener { listener.invoke(position) }
    }

    override fun resource() = R.layout.list_item_genres

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The title id comes from common.player.R, while the other views use this app's R.
         */
        val title = itemView.findViewById<TextView>(common.player.R.id.title)
        val subtitle = itemView.findViewById<TextView>(R.id.subtitle)
        val banner1 = itemView.findViewById<ImageView>(R.id.banner_1)
        val banner2 = itemView.findViewById<ImageView>(R.id.banner_2)
        val banner3 = itemView.findViewById<ImageView>(R.id.banner_3)
        val banner4 = itemView.findViewById<ImageView>(R.id.banner_4)
    }
}
