/*
 * Binds melody models to numbered rows with a title, and gives them two callbacks. One runs when
 * the whole row is tapped and the other when the "more" icon is tapped, and both take the row
 * index. The layout id and holder factory go to the base adapter through resource and create.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

class MelodyAdapter(private val items: List<MelodyModel>,
                    private val clickListener: (Int) -> Unit,
                    private val moreListener: (Int) -> Unit) :
        AbsMelodyAdapter<MelodyAdapter.ViewHolder>(items) {

    override fun create(view: View) =
            MelodyAdapter.ViewHolder(view)

    override fun resource() =
            R.layout.list_item_common

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        holder.text.text = model.title
        // The number shown is the index plus one, so position 0 reads "1" and position 9 reads
        // "10".
        holder.count.text = (position + 1).toString()

        holder.itemView.setOnClickListener { clickListener(position) }
        // The more icon has its own listener, so the row's click listener does not handle taps on
        // it.
        holder.more.setOnClickListener { moreListener(position) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.text)
        val count: TextView = view.findViewById(R.id.count)
        val more: ImageView = view.findViewById(R.id.more)
    }
}
