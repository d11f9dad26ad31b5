/*
 * Shows melodies as rows with title, artist, a one-based counter, a cover loaded with Glide, and
 * an equalizer on the playing row. Unlike the numbered rows, the counter stays visible while the
 * equalizer is shown. Taps on the row or its more button pass the bound position to the two
 * constructor callbacks.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodyPlaylistAdapter(
    private val items: List<MelodyModel>,
    private val clickListener: (Int) -> Unit,
    private val moreListener: (Int) -> Unit
): AbsMelodyAdapter<MelodyPlaylistAdapter.ViewHolder>(items) {

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val counter: TextView = view.findViewById(R.id.counter)
        val more: ImageView = view.findViewById(R.id.more)
        val image: ImageView = view.findViewById(R.id.image)
        val equalizer: ImageView = view.findViewById(R.id.equalizer)
    }

    override fun resource() = R.layout.list_item_inplaylist

    override fun create(view: View) = ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        holder.text.text = model.title
        holder.subtitle.text = model.artist
        // The counter is the position plus one, so position 4 shows 5. It is never hidden, even on
        // the playing row.
        holder.counter.text = "${position + 1}"
        holder.itemView.setOnClickListener { clickListener.invoke(position) }
        holder.more.setOnClickListener { moreListener.invoke(position) }
        setupPlaceholder(holder.image)
        // Glide.with on the row view ties the request to the screen that holds the view. Loading
        // into the same ImageView again on rebind replaces the earlier request.
        Glide.with(holder.itemView).load(model.pictureUrl).into(holder.image)
        if (isMelodyPlaying(position)) {
            holder.equalizer.visibility = View.VISIBLE
            Glide.with(holder.itemView).load(R.drawable.img_equalizer).into(holder.equalizer)
        } else {
            // Rows that are not playing hide the marker, so a holder reused from the playing row
            // does not carry it over.
            holder.equalizer.visibility = View.GONE
        }
    }
}
