/*
 * Binds each compilation model to a recycled row with a title, a track-count subtitle and a
 * Glide-loaded picture, and reports taps by row index. The base adapter is given the holder
 * factory from create and the layout id from resource; onBindViewHolder then fills the holder from
 * the item at the same position.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel

class CompilationAdapter(private val items: List<CompilationModel>,
                         private val clickListener: (Int) -> Unit) :
        AbsCompilationAdapter<CompilationAdapter.ViewHolder>(items) {

    override fun create(view: View) =
            CompilationAdapter.ViewHolder(view)

    override fun resource() =
            R.layout.list_item_collection

    /**
     * The item is read by index from the list given to the constructor, so position must stay
     * within that list's size.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        holder.title.text = model.title
        holder.subtitle.text = getTracksCount(holder.itemView, model.melodiesAmount)

        // The inherited placeholder setup is applied before Glide starts, and into() on the same
        // ImageView replaces any load left over from the row's previous item.
        setupPlaceholder(holder.image)
        Glide.with(holder.itemView)
                .load(model.pictureUrl)
                .into(holder.image)

        // The lambda captures the position from this bind, which is the index passed back to the
        // caller.
        holder.itemView.setOnClickListener { clickListener(position) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
    }
}
