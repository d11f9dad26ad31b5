/*
 * Bottom-sheet menu for an album already in the library. It offers play next, add to playlist and
 * remove from favorites. init inflates and binds the views, and prepare fills them for one album
 * and asks the presenter for favorite and queue state, which comes back through the view methods.
 * Each action closes the sheet before calling the listener.
 */
package kg.o.music.presentation.ui.menudetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.arellomobile.mvp.MvpDelegate
import com.arellomobile.mvp.presenter.InjectPresenter
import com.bumptech.glide.Glide
import com.rey.material.widget.ProgressView

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.menudetails.MenuDetailsPresenter
import kg.o.music.presentation.mvp.menudetails.MenuDetailsView
import kg.o.music.presentation.utils.AppUtils

class AlbumInMusicLibraryMenu(context: Context)
    : AbsBaseMenu(context), MenuDetailsView {

    interface AlbumMenuListener {
        fun onPlayNext()
        fun onAddToPlayList()
        fun onDeleteFromFavorite()
    }

    @InjectPresenter
    lateinit var presenter: MenuDetailsPresenter
    private lateinit var listener: AlbumMenuListener
    private lateinit var local: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addToPlayList: TextView


    /**
     * The base init runs first so the presenter delegate exists and is attached. The view fields
     * are lateinit, so prepare and setListener throw if they run before this.
     */
    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_album_menu, null)
        title = local.findViewById<TextView>(R.id.track)
        subtitle = local.findViewById<TextView>(R.id.count)
        image = local.findViewById<ImageView>(common.player.R.id.image)
        playNext = local.findViewById<TextView>(R.id.t_next)
        addToFavorite = local.findViewById<TextView>(R.id.t_lib)
        addToFavoriteProgress = local.findViewById<ProgressView>(R.id.t_lib_progress)
        addToPlayList = local.findViewById<TextView>(R.id.t_list)
        setContentView(local)
    }


    /**
     * Each call resets the favorite row to its filled icon and remove label and hides the spinner.
     * The placeholder is set before Glide replaces it with the album picture.
     */
    fun prepare(id: Long, album: AlbumModel) {
        title.text = album.title
        subtitle.text = album.artist
        addToFavoriteProgress.visibility = View.GONE
        addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
        addToFavorite.text = context.getString(R.string.remove_from_favorites)
        AppUtils.setupPlaceholder(image)
        Glide
            .with(context)
            .load(album.pictureUrl)
            .into(image)
        // The presenter reports back through the MenuDetailsView methods favorite and inQueue.
        presenter.checkAlbumIsFavorite(id)
        presenter.checkAlbumIsQueued(id)
    }


    /**
     * Each click dismisses the sheet first and then notifies the listener. The favorite row calls
     * onDeleteFromFavorite, which matches its remove label.
     */
    fun setListener(l: AlbumMenuListener) {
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
            listener.onDeleteFromFavorite()
        }
    }


    override fun favorite(favorite: Boolean) {
    }


    /**
     * A queued album gets a disabled play next row so it can't be queued twice. Otherwise only the
     * label is set.
     */
    override fun inQueue(isQueued: Boolean) {
        if (isQueued) {
            playNext.text = context.getString(R.string.already_in_queue)
            playNext.isClickable = false
            playNext.isEnabled = false
        } else playNext.text = context.getString(R.string.play_next)
    }

}
