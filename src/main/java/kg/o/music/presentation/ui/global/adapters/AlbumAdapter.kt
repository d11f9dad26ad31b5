/*
 * Shows albums as rows with a title, the artist, a cover loaded by Glide and a "more" button. Taps
 * on the whole row and taps on the "more" button go to two separate callbacks, each receiving the
 * adapter position.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel

class AlbumAdapter(private val items: List<AlbumModel>, private val clickListener: (Int) -> Unit, private val moreListener: (Int) -> Unit)
    : AbsAlbumAdapter<AlbumAdapter.ViewHolder>(items) {

    override fun resource() = R.layout.list_item_artist_and_main_album

    override fun create(view: View) = ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        holder.title.text = model.title
        holder.subtitle.text = model.artist
        // The placeholder is applied before the Glide request, and the request then loads the
        // album's picture URL into the same image view.
        setupPlaceholder(holder.image)
        Glide.with(holder.itemView)
                .load(model.pictureUrl)
                .into(holder.image)
        // Both lambdas capture the position at bind time, so callers get the index this row had
        // when it was last bound. Each rebind replaces both listeners.
        holder.itemView.setOnClickListener { clickListener(position) }
        holder.more.setOnClickListener { moreListener(position) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
        val more: ImageView = view.findViewById(R.id.more)
    }
}
