/*
 * Binds genre models to rows with a title, a subtitle listing artists and four banner images, each
 * loaded separately by Glide. The base adapter takes the holder from create and the layout from
 * resource, and onBindViewHolder fills the four banners in the same order as pictureUrl1 to
 * pictureUrl4. A tap reports the row index.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.GenreModel

class GenresAdapter(private val items: List<GenreModel>,
                    private val listener: (Int) -> Unit) :
        AbsGenreAdapter<GenresAdapter.ViewHolder>(items) {

    override fun create(view: View) =
            GenresAdapter.ViewHolder(view)

    override fun resource() =
            R.layout.list_item_genres

    /**
     * The subtitle trims one character from each end of the artists' string form, so for a list
     * like [Rock, Pop], "[Rock, Pop]" becomes "Rock, Pop" and an empty list gives "".
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        holder.title.text = model.title
        // Strip the surrounding brackets from the list's string form
        holder.subtitle.text = model.artists.toString().let { it.substring(1, it.length -1) }

        // Each of the four banners gets the placeholder setup before any load starts, so all four
        // image views are prepared the same way.
        setupPlaceholder(holder.banner1)
        setupPlaceholder(holder.banner2)
        setupPlaceholder(holder.banner3)
        setupPlaceholder(holder.banner4)

        // One options object is built per bind and applied to all four requests, so every banner
        // is scaled with fitCenter.
        val options = RequestOptions()
        options.fitCenter()

        // Each URL goes to its own banner, pictureUrl1 to banner1 and so on through banner4, and
        // the four loads run independently.
        Glide.with(holder.itemView)
                .load(model.pictureUrl1)
                .apply(options)
                .into(holder.banner1)
        Glide.with(holder.itemView)
                .load(model.pictureUrl2)
                .apply(options)
                .into(holder.banner2)
        Glide.with(holder.itemView)
                .load(model.pictureUrl3)
                .apply(options)
                .into(holder.banner3)
        Glide.with(holder.itemView)
                .load(model.pictureUrl4)
                .apply(options)
                .into(holder.banner4)

        // The callback gets the position captured at this bind.
        holder.itemView.setOnClickListener { listener(position) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val banner1: ImageView = view.findViewById(R.id.banner_1)
        val banner2: ImageView = view.findViewById(R.id.banner_2)
        val banner3: ImageView = view.findViewById(R.id.banner_3)
        val banner4: ImageView = view.findViewById(R.id.banner_4)
    }
}
