/*
 * Binds playlists for choosing one: each row shows the title, a comma-joined artist line or no
 * subtitle at all, a tracks count, and a four-tile cover with one Glide load per tile. A tap
 * passes the bound position to the listener, and the items list is also given to the base adapter.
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

class ChoosePlayListAdapter constructor(
        private val items: List<PlaylistModel>,
        private val listener: (Int) -> Unit
) : AbsPlayListAdapter<ChoosePlayListAdapter.ViewHolder>(items) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val counter: TextView = view.findViewById(R.id.counter)
        val banner1: ImageView = view.findViewById(R.id.image_1)
        val banner2: ImageView = view.findViewById(R.id.image_2)
        val banner3: ImageView = view.findViewById(R.id.image_3)
        val banner4: ImageView = view.findViewById(R.id.image_4)
        val view: View = view.findViewById(R.id.left)
    }

    override fun create(view: View): ChoosePlayListAdapter.ViewHolder = ViewHolder(view)

    override fun resource(): Int = R.layout.list_item_add_playlist

    override fun onBindViewHolder(holder: ChoosePlayListAdapter.ViewHolder, position: Int) {
        val model = items[position]
        with(holder) {
            title.text = model.title
            // Both branches set the visibility because a recycled holder keeps whatever the
            // previous playlist left, and GONE also frees the subtitle's space.
            if (model.artistName.isEmpty()) {
                subtitle.visibility = View.GONE
            } else {
                subtitle.visibility = View.VISIBLE
                // Strip the brackets of the list's string form
                val artists = model.artistName.toString()
                // A string form such as "[A, B]" becomes "A, B".
                subtitle.text = artists.substring(1, artists.length - 1)
            }
            counter.text = getTracksCount(itemView, model.trackCount)
            // One fitCenter option set is shared by all four tile loads of this bind.
            val options = RequestOptions()
            options.fitCenter()

            // Inside with(holder), view is the holder's R.id.left field rather than the row root,
            // so the placeholder goes on that view.
            setupPlaceholder(view)

            Glide.with(itemView).load(model.pictureUrl1).apply(options).into(banner1)
            Glide.with(itemView).load(model.pictureUrl2).apply(options).into(banner2)
            Glide.with(itemView).load(model.pictureUrl3).apply(options).into(banner3)
            Glide.with(itemView).load(model.pictureUrl4).apply(options).into(banner4)
            itemView.setOnClickListener { listener.invoke(position) }
        }
    }
}
