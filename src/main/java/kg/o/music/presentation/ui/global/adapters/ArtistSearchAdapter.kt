/*
 * Binds search results, one ArtistModel per row: the title, a tracks-count text built from
 * melodiesAmount, and a picture loaded by Glide into the row's image. A tap on a row passes that
 * row's bound position to the click listener given at construction, and the items list is also
 * handed to the base adapter.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel

class ArtistSearchAdapter constructor(
        private val items: List<ArtistModel>,
        private val clickListener: (Int) -> Unit
) : AbsArtistAdapter<ArtistSearchAdapter.ViewHolder>(items) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The three views are looked up once per holder, so each bind only assigns values.
         */
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
    }

    override fun create(view: View): ArtistSearchAdapter.ViewHolder = ViewHolder(view)

    override fun resource(): Int = R.layout.list_item_artist_search

    override fun onBindViewHolder(holder: ArtistSearchAdapter.ViewHolder, position: Int) {
        val model = items[position]
        with(holder) {
            title.text = model.title
            subtitle.text = getTracksCount(itemView, model.melodiesAmount)
            Glide.with(itemView).load(model.pictureUrl).into(image)
            itemView.setOnClickListener { clickListener.invoke(position) }
        }
    }
}
