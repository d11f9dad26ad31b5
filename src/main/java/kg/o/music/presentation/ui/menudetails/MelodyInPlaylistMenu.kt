/*
 * Builds a pop-up menu for a melody in a playlist, showing its title, artist and picture above
 * actions to play next, toggle favorite, add to a playlist and delete from the playlist. init
 * inflates the layout and looks up every view, so it must run before prepare or setListener touch
 * them. prepare fills the header and asks the presenter for the favorite and queue state, and the
 * MenuDetailsView callbacks favorite() and inQueue() set those two rows. Each action dismisses the
 * menu and then reports to the TrackMenuListener.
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

class MelodyInPlaylistMenu(context: Context) : AbsBaseMenu(context), MenuDetailsView {

    /**
     * Assigned by MelodyInPlaylistMenu$$PresentersBinder, which supplies a new
     * MenuDetailsPresenter for this menu.
     */
    @InjectPresenter lateinit var presenter: MenuDetailsPresenter

    interface TrackMenuListener {
        fun onPlayNext()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onAddToPlayList()
        fun onDeleteFromPlaylist()
    }

    /**
     * Every click handler reads this, so setListener must be called before any row is tapped, or
     * lateinit access throws.
     */
    private lateinit var listener: TrackMenuListener

    private lateinit var local: View
    private lateinit var titleGroup: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addToPlayList: TextView
    private lateinit var deleteFromPlaylist: TextView

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)

        // Inflated without a parent, and setContentView below attaches it to the menu.
        local = LayoutInflater.from(context).inflate(R.layout.view_melody_menu_in_playlist, null)
        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addToPlayList = local.findViewById(R.id.t_list)
        deleteFromPlaylist = local.findViewById(R.id.t__delete)

        setContentView(local)
    }

    fun prepare(id: Long, melody: MelodyModel) {
        title.text = melody.title
        subtitle.text = melody.artist

        // The placeholder is set before Glide starts, so the image is not empty while the picture
        // loads.
        AppUtils.setupPlaceholder(image)
        Glide.with(context).load(melody.pictureUrl).into(image)

        // The favorite row has no click handler until favorite() runs, so tapping it before then
        // does nothing.
        presenter.checkMelodyIsFavorite(id)
        presenter.checkMelodyIsQueued(id)
    }

    fun setListener(l: TrackMenuListener) {
        listener = l

        // Dismissing comes first, so the menu is gone before the listener acts.
        playNext.setOnClickListener {
            dismiss(); listener.onPlayNext()
        }
        addToPlayList.setOnClickListener {
            dismiss(); listener.onAddToPlayList()
        }
        deleteFromPlaylist.setOnClickListener {
            dismiss(); listener.onDeleteFromPlaylist()
        }
    }

    //region MenuDetailsView implementation

    override fun favorite(favorite: Boolean) {
        // Hidden here because this call carries the favorite state the progress was standing in
        // for.
        addToFavoriteProgress.visibility = View.GONE

        if (favorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.remove_from_favorites)
        } else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.add_track_to_favorite)
        }

        // The handler keeps the favorite value of this call and replaces any earlier one, so with
        // favorite = true a tap calls onDeleteFromFavorite.
        addToFavorite.setOnClickListener {
            dismiss()
            if (favorite) listener.onDeleteFromFavorite()
            else listener.onAddToFavorite()
        }
    }

    /**
     * A false value only sets the text and does not make the row clickable or enabled again.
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

    //endregion
}
