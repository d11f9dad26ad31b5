/*
 * Shows album search results as rows with a title, the artist and a cover loaded by Glide. Only a
 * tap on the whole row is reported, as an adapter position passed to the single callback.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel

class AlbumSearchAdapter(private val items: List<AlbumModel>, private val clickListener: (Int) -> Unit)
    : AbsAlbumAdapter<AlbumSearchAdapter.ViewHolder>(items) {

    override fun resource() = R.layout.list_item_search_album

    override fun create(view: View) = ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        holder.title.text = model.title
        holder.subtitle.text = model.artist
        Glide.with(holder.itemView)
                .load(model.pictureUrl)
                .into(holder.image)
        // The position is captured at bind time, and this layout has no "more" button, so this row
        // click is the only interaction.
        holder.itemView.setOnClickListener { clickListener(position) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
    }
}
