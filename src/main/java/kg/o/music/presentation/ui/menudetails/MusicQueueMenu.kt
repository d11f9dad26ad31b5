/*
 * Shows a menu for the queue as a whole, offering add to favorites, add to playlist and clear
 * queue. init inflates the layout and caches the three text views. setListener then attaches click
 * handlers that dismiss the menu before forwarding to MusicQueueMenuListener. init must run before
 * setListener, since the views are lateinit.
 */
package kg.o.music.presentation.ui.menudetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.arellomobile.mvp.MvpDelegate
import kg.o.music.R

class MusicQueueMenu(context: Context) : AbsBaseMenu(context) {

    private lateinit var local: View
    private lateinit var addToFavorite: TextView
    private lateinit var addToPlayList: TextView
    private lateinit var clearQueue: TextView

    private lateinit var listener: MusicQueueMenuListener

    override fun init(parentDelegate: MvpDelegate<*>?) {
        super.init(parentDelegate)
        local = LayoutInflater.from(context).inflate(R.layout.view_music_queue_menu, null)
        addToFavorite = local.findViewById(R.id.t_lib)
        addToPlayList = local.findViewById(R.id.t_list)
        clearQueue = local.findViewById(R.id.t_clear)

        setContentView(local)
    }

    /**
     * Calling this again replaces both the stored listener and all three handlers, which capture
     * the parameter rather than the field.
     */
    fun setListener(listener: MusicQueueMenuListener) {
        this.listener = listener

        addToPlayList.setOnClickListener {
            dismiss()
            listener.onAddToPlayList()
        }

        addToFavorite.setOnClickListener {
            dismiss()
            listener.onAddToFavorite()
        }

        clearQueue.setOnClickListener {
            dismiss()
            listener.onClearQueue()
        }
    }

    interface MusicQueueMenuListener {
        fun onAddToPlayList()
        fun onAddToFavorite()
        fun onClearQueue()
    }
}
