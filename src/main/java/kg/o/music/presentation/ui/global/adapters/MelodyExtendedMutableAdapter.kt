/*
 * Binds a mutable list of melodies into rows with title, artist, a cover loaded with Glide, and an
 * equalizer marker on the row the inherited isMelodyPlaying check reports as playing. Callers can
 * append more melodies later through addAll. Taps on the row or its more button pass the row
 * position to the two constructor callbacks. resource() and create() give the inherited adapter
 * its row layout and holder type.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodyExtendedMutableAdapter(
    private val items: MutableList<MelodyModel>,
    private val clickListener: (Int) -> Unit,
    private val moreListener: (Int) -> Unit
): AbsMelodyAdapter<MelodyExtendedMutableAdapter.ViewHolder>(items) {

    /**
     * Finds each child view once, when the holder is created, so binding only sets values.
     */
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
        val more: ImageView = view.findViewById(R.id.more)
        val equalizer: ImageView = view.findViewById(R.id.equalizer)
    }

    override fun resource() = R.layout.list_item_common

    override fun create(view: View) = ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val melody = items[position]
        holder.title.text = melody.title
        holder.subtitle.text = melody.artist
        setupPlaceholder(holder.image)
        Glide.with(holder.itemView).load(melody.pictureUrl).into(holder.image)
        // Both callbacks get the position captured when this row was bound, not a position looked
        // up at tap time.
        holder.itemView.setOnClickListener { clickListener.invoke(position) }
        holder.more.setOnClickListener { moreListener.invoke(position) }
        if (isMelodyPlaying(position)) {
            holder.equalizer.visibility = View.VISIBLE
            Glide.with(holder.itemView).load(R.drawable.img_equalizer).into(holder.equalizer)
        } else {
            // Holders are reused, so without this branch a recycled row would keep the equalizer
            // from the row it showed before.
            holder.equalizer.visibility = View.GONE
        }
    }

    /**
     * Appends to the same list onBindViewHolder reads, then rebinds every row because no changed
     * range is given. An empty collection still causes the full rebind.
     */
    fun addAll(collection: List<MelodyModel>) {
        items.addAll(collection)
        notifyDataSetChanged()
    }
}
