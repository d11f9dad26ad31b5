/*
 * Shows compilations in search results. It uses the same binding as the main compilation list,
 * with its own row layout: title, track-count subtitle, Glide picture and a tap callback with the
 * row index. create and resource give the base adapter its holder factory and layout id.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel

class CompilationSearchAdapter(private val items: List<CompilationModel>,
                               private val listener: (Int) -> Unit) :
        AbsCompilationAdapter<CompilationSearchAdapter.ViewHolder>(items) {

    override fun create(view: View) =
            CompilationSearchAdapter.ViewHolder(view)

    override fun resource() =
            R.layout.list_item_collection_search

    /**
     * The model comes from the list given to the constructor at this index. The placeholder is set
     * before the Glide load starts so the image view is prepared first.
     */
    override fun onBindViewHolder(holder: CompilationSearchAdapter.ViewHolder, position: Int) {
        val model = items[position]
        holder.title.text = model.title
        holder.subtitle.text = getTracksCount(holder.itemView, model.melodiesAmount)

        setupPlaceholder(holder.image)
        Glide.with(holder.itemView)
                .load(model.pictureUrl)
                .into(holder.image)

        // The index reported here is the position from this bind, not a value looked up again at
        // tap time.
        holder.itemView.setOnClickListener { listener(position) }
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
    }
}
