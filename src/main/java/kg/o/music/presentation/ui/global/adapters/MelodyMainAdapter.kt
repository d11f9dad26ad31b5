/*
 * Shows a fixed list of melodies as rows with title, artist, a cover loaded with Glide, and an
 * equalizer on the row the inherited isMelodyPlaying check marks. Binding reads items by position
 * and sends taps on the row or its more button to the two position callbacks. Nothing here changes
 * the list after construction.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodyMainAdapter(
    private val items: List<MelodyModel>,
    private val clickListener: (Int) -> Unit,
    private val moreListener: (Int) -> Unit
): AbsMelodyAdapter<MelodyMainAdapter.ViewHolder>(items) {

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val more: ImageView = view.findViewById(R.id.more)
        val image: ImageView = view.findViewById(R.id.image)
        val equalizer: ImageView = view.findViewById(R.id.equalizer)
    }

    override fun resource() = R.layout.list_item_search_track

    override fun create(view: View) = ViewHolder(view)

    /**
     * Each bind resets every part of the reused holder: both texts, both listeners, the cover and
     * the equalizer visibility. No value from a previous row is left behind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val melody = items[position]
        holder.text.text = melody.title
        holder.subtitle.text = melody.artist
        // The tap handlers are replaced on every bind and report the position this row had when it
        // was bound.
        holder.itemView.setOnClickListener { clickListener.invoke(position) }
        holder.more.setOnClickListener { moreListener.invoke(position) }
        setupPlaceholder(holder.image)
        Glide.with(holder.itemView).load(melody.pictureUrl).into(holder.image)
        if (isMelodyPlaying(position)) {
            holder.equalizer.visibility = View.VISIBLE
            Glide.with(holder.itemView).load(R.drawable.img_equalizer).into(holder.equalizer)
        } else {
            holder.equalizer.visibility = View.GONE
        }
    }
}
