/*
 * Shows an album's title, artist and picture with play-next, favorite and add-to-playlist actions,
 * and passes taps on to an AlbumMenuListener. init inflates the layout and caches its views, so it
 * must run before prepare or setListener. prepare fills in the header and asks the
 * MenuDetailsPresenter about the album's favorite and queue state. favorite and inQueue are the
 * MenuDetailsView callbacks that relabel those two rows.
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

class AlbumMenu(context: Context) : AbsBaseMenu(context), MenuDetailsView {

    /**
     * AlbumMenu$$PresentersBinder fills this field by creating a new MenuDetailsPresenter and
     * assigning it here.
     */
    @InjectPresenter
    lateinit var presenter: MenuDetailsPresenter

    private lateinit var local: View

    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView

    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addToPlayList: TextView

    private lateinit var listener: AlbumMenuListener

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)

        // The layout is inflated without a parent, so it is attached only when setContentView
        // hands it to the menu.
        local = LayoutInflater.from(context).inflate(R.layout.view_album_menu, null)

        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        // This id comes from the common.player R class, not this module's R, so the layout must
        // contain a view with that id.
        image = local.findViewById(common.player.R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addToPlayList = local.findViewById(R.id.t_list)

        setContentView(local)
    }

    fun prepare(id: Long, album: AlbumModel) {
        title.text = album.title
        subtitle.text = album.artist
        AppUtils.setupPlaceholder(image)

        Glide.with(context)
                .load(album.pictureUrl)
                .into(image)

        // Both checks use the separate id argument, and their answers arrive later through
        // favorite and inQueue.
        presenter.checkAlbumIsFavorite(id)
        presenter.checkAlbumIsQueued(id)
    }

    /**
     * Each action calls dismiss() before it notifies the listener. The favorite row is wired in
     * favorite instead, because its action depends on the reported state.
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
    }

    /**
     * Hides the progress spinner and sets the label and icon, e.g. true shows the filled icon, and
     * a tap then calls onDeleteFromFavorite. The click handler captures this favorite value, so a
     * tap acts on the last state reported. setListener must already have been called.
     */
    override fun favorite(favorite: Boolean) {
        addToFavoriteProgress.visibility = View.GONE

        if (favorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.remove_from_favorites)
        } else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.add_album_to_favorite)
        }

        addToFavorite.setOnClickListener {
            dismiss()
            if (favorite) listener.onDeleteFromFavorite()
            else listener.onAddToFavorite()
        }
    }

    /**
     * A queued album gets the already-in-queue label and a disabled play-next row. false only
     * restores the play-next text.
     */
    override fun inQueue(isQueued: Boolean) {
        if (isQueued) {
            playNext.text = context.getString(R.string.already_in_queue)
            playNext.isClickable = false
            playNext.isEnabled = false
        } else {
            playNext.text = context.getString(R.string.play_next)
        }
    }

    interface AlbumMenuListener {
        fun onPlayNext()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onAddToPlayList()
    }

}
