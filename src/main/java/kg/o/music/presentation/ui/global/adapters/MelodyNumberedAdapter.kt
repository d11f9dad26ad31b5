/*
 * Lists melodies as numbered rows that show only the title. The one-based position appears where
 * the other rows would show a cover. When the inherited isMelodyPlaying check matches a row, the
 * equalizer takes the place of the number. Taps on the row or its more button send the position to
 * the two callbacks.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodyNumberedAdapter(
    private val items: List<MelodyModel>,
    private val clickListener: (Int) -> Unit,
    private val moreListener: (Int) -> Unit
): AbsMelodyAdapter<MelodyNumberedAdapter.ViewHolder>(items) {

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.text)
        val count: TextView = view.findViewById(R.id.count)
        val more: ImageView = view.findViewById(R.id.more)
        val equalizer: ImageView = view.findViewById(R.id.equalizer)
    }

    override fun resource() = R.layout.list_item_artist_track

    override fun create(view: View) = ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        holder.text.text = model.title
        // Positions start at zero, so the first row shows 1 and position 9 shows 10.
        holder.count.text = "${position + 1}"
        holder.itemView.setOnClickListener { clickListener.invoke(position) }
        holder.more.setOnClickListener { moreListener.invoke(position) }
        // The number and the equalizer are switched as a pair, so only one of them is visible.
        // Setting both views in each branch stops a reused holder from showing both.
        if (isMelodyPlaying(position)) {
            Glide.with(holder.itemView).load(R.drawable.img_equalizer).into(holder.equalizer)
            holder.equalizer.visibility = View.VISIBLE
            holder.count.visibility = View.GONE
        } else {
            holder.count.visibility = View.VISIBLE
            holder.equalizer.visibility = View.GONE
        }
    }
}
