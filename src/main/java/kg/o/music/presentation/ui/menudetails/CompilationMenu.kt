/*
 * Shows a menu for one compilation: its title, a track count and a picture, plus three actions
 * that each close the menu and then call the matching CompilationMenuListener method. init
 * inflates the layout and looks up every view, so it must run before prepare or setListener touch
 * them. prepare fills the header from a CompilationModel, and setListener stores the listener and
 * wires the three rows.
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
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel
import kg.o.music.presentation.utils.AppUtils

class CompilationMenu(context: Context) : AbsBaseMenu(context) {
    private lateinit var local: View
    private lateinit var title: TextView
    private lateinit var subtitle: TextView
    private lateinit var image: ImageView
    private lateinit var playNext: TextView
    private lateinit var addToFavorite: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var listener: CompilationMenuListener

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)

        // Inflated without a parent, so the root's layout params are not resolved against any
        // container before the view goes to setContentView.
        local = LayoutInflater.from(context).inflate(R.layout.view_compilation_menu, null)
        title = local.findViewById(R.id.track)
        subtitle = local.findViewById(R.id.count)
        image = local.findViewById(R.id.image)
        playNext = local.findViewById(R.id.t_next)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToPlayList = local.findViewById(R.id.t_list)

        setContentView(local)
    }

    fun prepare(compilation: CompilationModel) {
        title.text = compilation.title
        // The subtitle is a plural string whose form is chosen by melodiesAmount, not a fixed
        // label.
        subtitle.text = AppUtils.getQuantityString(
                context, R.plurals.tracks_count, compilation.melodiesAmount
        )

        // The placeholder is applied first, then Glide loads pictureUrl into the same view.
        AppUtils.setupPlaceholder(image)
        Glide.with(context)
                .load(compilation.pictureUrl)
                .into(image)
    }

    fun setListener(l: CompilationMenuListener) {
        listener = l

        // Each handler dismisses first and reads the listener field at click time, so calling
        // setListener again replaces the target and rewires the rows.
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


    interface CompilationMenuListener {
        fun onPlayNext()
        fun onAddToPlayList()
        fun onAddToFavorite()
    }
}
