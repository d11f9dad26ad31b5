/*
 * Binds melody models to richer rows with a title, an artist subtitle, a Glide picture, a "more"
 * icon and an equalizer image. The equalizer shows only when the inherited isMelodyPlaying check
 * is true for the row. Row taps and "more" taps go to separate callbacks with the row index.
 * create and resource supply the holder and layout to the base adapter.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodyExtendedAdapter(private val items: List<MelodyModel>,
                            private val clickListener: (Int) -> Unit,
                            private val moreListener: (Int) -> Unit) :
        AbsMelodyAdapter<MelodyExtendedAdapter.ViewHolder>(items) {

    override fun create(view: View) =
            MelodyExtendedAdapter.ViewHolder(view)

    override fun resource() =
            R.layout.list_item_common

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        holder.title.text = model.title
        holder.subtitle.text = model.artist

        // The placeholder is set before Glide loads pictureUrl into the same image view.
        setupPlaceholder(holder.image)
        Glide.with(holder.itemView)
                .load(model.pictureUrl)
                .into(holder.image)

        holder.itemView.setOnClickListener { clickListener(position) }
        holder.more.setOnClickListener { moreListener(position) }

        // Both branches set the visibility because holders are reused. Without the GONE branch, a
        // row recycled from the playing melody would keep showing the equalizer. The equalizer
        // drawable is loaded through Glide only when the row is visible.
        if (isMelodyPlaying(position)) {
            holder.equalizer.visibility = View.VISIBLE
            Glide.with(holder.itemView)
                    .load(R.drawable.img_equalizer)
                    .into(holder.equalizer)
        } else {
            holder.equalizer.visibility = View.GONE
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
        val more: ImageView = view.findViewById(R.id.more)
        val equalizer: ImageView = view.findViewById(R.id.equalizer)
    }
}
