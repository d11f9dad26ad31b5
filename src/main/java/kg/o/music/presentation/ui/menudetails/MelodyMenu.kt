/*
 * A menu of actions for one melody. init inflates the layout and caches its views. prepare fills
 * in the title, artist and picture, then asks the presenter for the favorite and queue state,
 * which comes back through favorite and inQueue to restyle those rows. setListener routes row taps
 * to a TrackMenuListener. init must run before every other method, since they all touch the
 * lateinit views.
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

class MelodyMenu(context: Context) : AbsBaseMenu(context), MenuDetailsView {

    /**
     * Callbacks for the chosen action; each one is invoked after the menu has been dismissed.
     */
    interface TrackMenuListener {
        fun onAddToFavorite()
        fun onDeleteFromFavorite()
        fun onTitlePressed()
        fun onPlayNext()
        fun onAddToPlayList()
    }

    private lateinit var local: View
    private lateinit var image: ImageView
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var titleGroup: View
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToFavoriteProgress: ProgressView
    private lateinit var addToPlayList: TextView

    @InjectPresenter
    lateinit var presenter: MenuDetailsPresenter

    /**
     * Must be set through setListener before any row is tapped, or the click handlers fail on the
     * uninitialized property.
     */
    private lateinit var listener: TrackMenuListener


    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)

        // Inflated without a parent, so it is attached only when passed to setContentView below.
        local = LayoutInflater.from(context).inflate(R.layout.view_melody_menu, null)

        titleGroup = local.findViewById(R.id.group_track)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(common.player.R.id.image)

        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToFavoriteProgress = local.findViewById(R.id.t_lib_progress)
        addToPlayList = local.findViewById(R.id.t_list)
        setContentView(local)
    }

    fun prepare(id: Long, melody: MelodyModel) {
        title.text = melody.title
        subtitle.text = melody.artist

        AppUtils.setupPlaceholder(image)
        Glide.with(context).load(melody.pictureUrl).into(image)

        // The presenter reports back through the favorite and inQueue overrides below; until
        // favorite is called, the favorite row has no click handler.
        presenter.checkMelodyIsFavorite(id)
        presenter.checkMelodyIsQueued(id)
    }


    fun setListener(l: TrackMenuListener) {
        listener = l

        // Each handler dismisses the menu first, so the listener runs with the menu already
        // closed.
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
    }

    override fun favorite(isFavorite: Boolean) {
        // The progress view is hidden once the state is known; the handler below captures
        // isFavorite, so a tap on a favorite calls onDeleteFromFavorite and otherwise
        // onAddToFavorite.
        addToFavoriteProgress.visibility = View.GONE

        if (isFavorite) {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary_filled, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.remove_from_favorites)
        } else {
            addToFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actions_tolibrary, 0, 0, 0)
            addToFavorite.text = context.getString(R.string.add_track_to_favorite)
        }
        // Replaced on every call, so the action matches the last reported state.
        addToFavorite.setOnClickListener {
            dismiss()
            if (isFavorite)
                listener.onDeleteFromFavorite()
            else
                listener.onAddToFavorite()
        }
    }

    override fun inQueue(isQueued: Boolean) {
        // A queued melody gets its play-next row disabled, so tapping it no longer fires
        // onPlayNext.
        if (isQueued) {
            playNext.text = context.getString(R.string.already_in_queue)
            playNext.isClickable = false
            playNext.isEnabled = false
        } else {
            playNext.text = context.getString(R.string.play_next)
        }
    }
}
