package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel

class ArtistWithLetterAdapter constructor(
        private val items: List<ArtistModel>,
        private val clickListener: (Int) -> Unit
) : AbsArtistAdapter<ArtistWithLetterAdapter.ViewHolder>(items) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val counter: TextView = view.findViewById(R.id.counter)
        val image: ImageView = view.findViewById(R.id.image)
    }

    override fun create(view: View): ArtistWithLetterAdapter.ViewHolder = ViewHolder(view)

    override fun resource(): Int = R.layout.list_item_artist

    override fun onBindViewHolder(holder: ArtistWithLetterAdapter.ViewHolder, position: Int) {
        val model = items[position]
        with(holder) {
            title.text = model.title
            subtitle.text = getTracksCount(itemView, model.melodiesAmount)
            // An empty title throws StringIndexOutOfBoundsException here and in getFirstLetter.
            counter.text = model.title.substring(0, 1)
            // For titles "Abba", "Adele", "Beck": row 0 has no neighbour and is shown, row 1 is
            // compared with "Abba" and hidden, row 2 with "Adele" and shown. The comparison is
            // case-sensitive.
            manageFirstLetter(this, getFirstLetter(model), getNeighbor(position)?.let { getFirstLetter(it) })
            setupPlaceholder(image)
            Glide.with(itemView).load(model.pictureUrl).into(image)
            itemView.setOnClickListener { clickListener.invoke(position) }
        }
    }

    private fun getFirstLetter(model: ArtistModel): String = model.title.substring(0, 1)

    // Every item but the first is compared with the previous one
    private fun getNeighbor(position: Int): ArtistModel? {
        // The first item has no neighbor, so its letter stays visible.
        return if (position == 0) null else items[position - 1]
    }

    // Hides the letter when it repeats the neighbor's one
    private fun manageFirstLetter(holder: ArtistWithLetterAdapter.ViewHolder, current: String, next: String?) {
        if (current == next) {
            // INVISIBLE keeps the letter's space so titles stay aligned across rows.
            holder.counter.visibility = View.INVISIBLE
        } else {
            holder.counter.visibility = View.VISIBLE
        }
    }
}
