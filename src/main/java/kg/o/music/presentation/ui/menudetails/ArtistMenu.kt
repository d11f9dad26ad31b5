/*
 * Shows an artist's name, track count and picture with play-next, add-to-favorite and
 * add-to-playlist actions, and passes taps on to an ArtistMenuListener. It has no presenter, so
 * nothing relabels the favorite row, and a tap there always calls onAddToFavorite. init inflates
 * the layout and caches its views, so it must run before prepare or setListener.
 */
package kg.o.music.presentation.ui.menudetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arellomobile.mvp.MvpDelegate
import com.bumptech.glide.Glide
import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.utils.AppUtils

class ArtistMenu(context: Context) : AbsBaseMenu(context) {

    private lateinit var local: View

    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView

    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToPlayList: TextView

    private lateinit var listener: ArtistMenuListener

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)

        local = LayoutInflater.from(context).inflate(R.layout.view_artist_menu, null)

        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(common.player.R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToPlayList = local.findViewById(R.id.t_list)

        setContentView(local)
    }

    fun prepare(artist: ArtistModel) {
        title.text = artist.title
        // The tracks_count plural resource lets melodiesAmount choose the grammatical form, e.g.
        // one track versus several tracks.
        subtitle.text = AppUtils.getQuantityString(
                context, R.plurals.tracks_count, artist.melodiesAmount
        )
        AppUtils.setupPlaceholder(image)

        Glide.with(context)
                .load(artist.pictureUrl)
                .into(image)
    }

    /**
     * All three rows call dismiss() before calling the listener, and each handler reads the
     * listener field at the moment of the tap.
     */
    fun setListener(l: ArtistMenuListener) {
        listener = l

        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }

        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }

        addToFavorite.setOnClickListener {
            dismiss()
            listener.onAddToFavorite()
        }
    }

    interface ArtistMenuListener {
        fun onPlayNext()
        fun onAddToFavorite()
        fun onAddToPlayList()
    }

}
