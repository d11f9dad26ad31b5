/*
 * Shows the action menu for a single melody that is already in the play queue. init inflates the
 * layout and caches its views. prepare fills in the title, artist and picture and asks the
 * presenter whether the melody is a favorite. setListener attaches handlers that dismiss the menu
 * before forwarding to TrackMenuListener, and the presenter answers through favorite(), which sets
 * up the favorite button. init must run before prepare and setListener, since every view field is
 * lateinit.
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
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.menudetails.MenuDetailsPresenter
import kg.o.music.presentation.mvp.menudetails.MenuDetailsView
import kg.o.music.presentation.utils.AppUtils

class MelodyQueueMenu(context: Context) : AbsBaseMenu(context), MenuDetailsView {

    /**
     * Assigned by MelodyQueueMenu$$PresentersBinder, which creates a MenuDetailsPresenter for it.
     */
    @InjectPresenter
    lateinit var presenter: MenuDetailsPresenter

    private lateinit var local: View
    private lateinit var titleGroup: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addToPlayList: TextView
    private lateinit var removeFromQueue: TextView

    /**
     * Read only by the favorite button handler, so a tap there before setListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: TrackMenuListener

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_melody_queue_menu, null)
        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        // This id comes from common.player.R, not from this module's R.
        image = local.findViewById(common.player.R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addToPlayList = local.findViewById(R.id.t_list)
        removeFromQueue = local.findViewById(R.id.remove_from_queue)

        setContentView(local)
    }

    fun prepare(id: Long, melody: MelodyModel) {
        title.text = melody.title
        subtitle.text = melody.artist

        AppUtils.setupPlaceholder(image)
        Glide.with(context).load(melody.pictureUrl).into(image)

        // The answer comes back through favorite(), and only that call gives the favorite button
        // its text and click handler.
        presenter.checkMelodyIsFavorite(id)

        // Play next is disabled here because the melody is already queued.
        playNext.text = context.getString(R.string.already_in_queue)
        playNext.isClickable = false
    }

    fun setListener(listener: TrackMenuListener) {
        this.listener = listener

        titleGroup.setOnClickListener {
            dismiss()
            listener.onTitlePressed()
        }

        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }

        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }

        removeFromQueue.setOnClickListener {
            dismiss()
            listener.onRemoveFromQueue()
        }
    }

    /**
     * Ignored, because prepare already shows the queued state.
     */
    override fun inQueue(isQueued: Boolean) {
        // NOP
    }

    /**
     * For true the button gets the filled icon and the removal text, and a tap calls
     * onDeleteFromFavorite; for false it gets the outline icon and the add text, and a tap calls
     * onAddToFavorite. The handler captures this flag, so each call replaces it.
     */
    override fun favorite(favorite: Boolean) {
        addToFavoriteProgress.visibility = View.GONE
        if (favorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.remove_from_favorites)
        } else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.add_track_to_favorite)
        }

        addToFavorite.setOnClickListener {
            this.dismiss()
            if (favorite) listener.onDeleteFromFavorite()
            else listener.onAddToFavorite()
        }
    }

    interface TrackMenuListener {
        fun onTitlePressed()
        fun onPlayNext()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onAddToPlayList()
        fun onRemoveFromQueue()
    }
}
