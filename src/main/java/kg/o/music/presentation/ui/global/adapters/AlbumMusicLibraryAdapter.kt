/*
 * Lists albums for the music library. Each row shows the title, the artist, a line combining the
 * year and the track count, a cover loaded by Glide and a "more" button. Row taps and "more" taps
 * go to separate callbacks as adapter positions.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel

class AlbumMusicLibraryAdapter(private val items: List<AlbumModel>, private val clickListener: (Int) -> Unit,
                               private val moreListener: (Int) -> Unit) : AbsAlbumAdapter<AlbumMusicLibraryAdapter.ViewHolder>(items) {

    override fun resource() = R.layout.list_item_library_album

    override fun create(view: View) = ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        holder.title.text = model.title
        holder.subtitle.text = model.artist
        // The count is turned into plural text first, for example 12 melodies gives the plural
        // form for 12. That text is then the second argument to album_year, after the year.
        val tracks = getTracksCount(holder.itemView, model.melodiesAmount)
        holder.counter.text = getResources(holder.itemView).getString(R.string.album_year, model.year, tracks)
        Glide.with(holder.itemView)
                .load(model.pictureUrl)
                .into(holder.image)
        // The position is captured when the row is bound, and each rebind replaces both listeners
        // with ones holding the new index.
        holder.itemView.setOnClickListener { clickListener(position) }
        holder.more.setOnClickListener { moreListener(position) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val counter: TextView = view.findViewById(R.id.counter)
        val image: ImageView = view.findViewById(R.id.image)
        val more: ImageView = view.findViewById(R.id.more)
    }
}
