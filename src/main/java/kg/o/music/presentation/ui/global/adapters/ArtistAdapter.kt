/*
 * Shows artists as rows with the name, a pluralised count of melodies and a picture loaded by
 * Glide. A tap on a row reports its adapter position to the single click callback.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel

class ArtistAdapter(private val items: List<ArtistModel>, private val clickListener: (Int) -> Unit) : AbsArtistAdapter<ArtistAdapter.ViewHolder>(items) {

    override fun create(view: View) = ViewHolder(view)

    override fun resource() = R.layout.list_item_genre_and_main_artist

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        holder.title.text = model.title
        // The subtitle holds the plural track text built from melodiesAmount rather than a second
        // model field, for example 1 and 7 pick their own plural forms.
        holder.subtitle.text = getTracksCount(holder.itemView, model.melodiesAmount)
        // The placeholder is applied first, and then Glide loads the artist picture URL into the
        // same image view.
        setupPlaceholder(holder.image)
        Glide.with(holder.itemView)
                .load(model.pictureUrl)
                .into(holder.image)
        // The lambda keeps the position from this bind, and it is replaced the next time the
        // holder is bound.
        holder.itemView.setOnClickListener { clickListener(position) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
    }
}
