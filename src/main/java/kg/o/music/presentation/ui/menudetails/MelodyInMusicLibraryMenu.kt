/*
 * Shows a menu for one melody in the music library, with a header (title, artist, picture) and
 * rows for play next, favorite, add to playlist and delete. It is also a MenuDetailsView with a
 * MenuDetailsPresenter injected through the Moxy annotation. prepare asks the presenter about the
 * melody's favorite and queued states by id, and favorite and inQueue are the view callbacks that
 * set those two rows. init must run first, because every view field is lateinit and set there.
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

class MelodyInMusicLibraryMenu(context: Context)
    : AbsBaseMenu(context), MenuDetailsView {
    private lateinit var local: View
    private lateinit var listener: TrackMenuListener
    private lateinit var titleGroup: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addToPlayList: TextView
    private lateinit var deleteFromMusicLibrary: TextView

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)

        local = LayoutInflater.from(context)
                .inflate(R.layout.view_melody_menu_music_library, null)
        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addToPlayList = local.findViewById(R.id.t_list)
        deleteFromMusicLibrary = local.findViewById(R.id.t__delete)

        setContentView(local)
    }

    /**
     * The id is what both presenter checks use, while melody only fills the header.
     */
    fun prepare(id: Long, melody: MelodyModel) {
        title.text = melody.title
        subtitle.text = melody.artist

        AppUtils.setupPlaceholder(image)
        Glide.with(context)
                .load(melody.pictureUrl)
                .into(image)

        presenter.checkMelodyIsFavorite(id)
        presenter.checkMelodyIsQueued(id)
    }

    /**
     * Wires four rows. The favorite row is left alone here because its action depends on the state
     * that favorite() receives.
     */
    fun setListener(l: TrackMenuListener) {
        listener = l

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
        deleteFromMusicLibrary.setOnClickListener {
            dismiss()

            listener.onDeleteFromMusicLibrary()
        }
    }

    /**
     * Hides the progress view, then swaps the icon and text for the given state. The click handler
     * captures the same flag, so a tap calls onDeleteFromFavorite when favorite is true and
     * onAddToFavorite when it is false. Until this method runs, this class gives the row no
     * handler.
     */
    override fun favorite(favorite: Boolean) {
        addToFavoriteProgress.visibility = View.GONE

        if (favorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.remove_from_favorites)
        } else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_actions_tolibrary, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.add_track_to_favorite)
        }

        addToFavorite.setOnClickListener {
            dismiss()

            if (favorite) {
                listener.onDeleteFromFavorite()
            } else {
                listener.onAddToFavorite()
            }
        }
    }

    /**
     * Filled through the presenters binder, which creates a MenuDetailsPresenter for this field.
     */
    @InjectPresenter
    lateinit var presenter: MenuDetailsPresenter

    /**
     * A queued melody gets the already-in-queue text, and the play-next row is made unclickable
     * and disabled so its handler cannot fire. The false branch only sets the text.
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


    interface TrackMenuListener {
        fun onTitlePressed()
        fun onPlayNext()
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onAddToPlayList()
        fun onDeleteFromMusicLibrary()
    }
}
