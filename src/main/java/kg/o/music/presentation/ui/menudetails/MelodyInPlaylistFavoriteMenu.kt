/*
 * Shows a bottom menu for one melody inside a playlist or the favorites list: a header with its
 * title, artist and cover, plus three actions (play next, add to playlist, delete from playlist).
 * `init` inflates the layout and caches its views. `prepare` fills the header and asks the
 * injected `MenuDetailsPresenter` whether the melody is already queued, and the presenter answers
 * later through `inQueue`. `setListener` wires each action so the menu closes before the caller is
 * told.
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
import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.menudetails.MenuDetailsPresenter
import kg.o.music.presentation.mvp.menudetails.MenuDetailsView
import kg.o.music.presentation.utils.AppUtils

class MelodyInPlaylistFavoriteMenu
@JvmOverloads
constructor(context: Context): MenuDetailsView, AbsBaseMenu(context) {

    private lateinit var local: View
    private lateinit var listener: TrackMenuListener

    private lateinit var titleGroup: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var playNext: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var deleteFromPlaylist: TextView
    private lateinit var image: ImageView

    @InjectPresenter
    lateinit var presenter: MenuDetailsPresenter

    // Must run before `prepare` or `setListener`, because those touch the `lateinit` views and
    // would throw `UninitializedPropertyAccessException` otherwise.
    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        // Inflated with no parent, so the root's XML layout params are not applied until
        // `setContentView` attaches it.
        local = LayoutInflater.from(context).inflate(R.layout.view_melody_menu_in_playlist_favorite, null)
        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToPlayList = local.findViewById(R.id.t_list)
        deleteFromPlaylist = local.findViewById(R.id.t__delete)

        setContentView(local)
    }

    // `id` is used only for the queue check. The visible text and image come from `melody`, and
    // the queue result arrives asynchronously via `inQueue`.
    fun prepare(id: Long, melody: MelodyModel) {
        title.text = melody.title
        subtitle.text = melody.artist
        AppUtils.setupPlaceholder(image)
        Glide.with(context).load(melody.pictureUrl).into(image)
        presenter.checkMelodyIsQueued(id)
    }

    // Call this before the menu is shown, or a click reaches an unset `lateinit` listener. Each
    // handler dismisses first and then forwards.
    fun setListener(l: TrackMenuListener) {
        listener = l

        playNext.setOnClickListener {
            dismiss()
            listener.onPlayNext()
        }

        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }

        deleteFromPlaylist.setOnClickListener {
            dismiss()
            listener.onDeleteFromPlaylist()
        }
    }

    // The false branch restores only the label and never re-enables the view, so a reused menu
    // that once got true keeps play-next disabled.
    override fun inQueue(isQueued: Boolean) {
        if (isQueued) {
            playNext.text = context.getString(R.string.already_in_queue)
            playNext.isClickable = false
            playNext.isEnabled = false
        } else {
            playNext.text = context.getString(R.string.play_next)
        }
    }

    // This menu has no favorite toggle, so the state is ignored.
    override fun favorite(favorite: Boolean) {}

    interface TrackMenuListener {
        fun onPlayNext()
        fun onAddToPlayList()
        fun onDeleteFromPlaylist()
    }
}
