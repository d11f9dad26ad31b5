/*
 * Base RecyclerView adapter that holds the item collection, reports its size, and builds view
 * holders in two steps. First the layout from resource() is inflated; then create() wraps it in
 * the subclass's holder. Binding is left to subclasses, which can use the helpers for plural track
 * counts and image placeholders.
 */
package kg.o.music.presentation.ui.global.adapters

import android.content.res.Resources
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kg.o.music.R
import kg.o.music.presentation.utils.AppUtils

abstract class AbsBaseAdapter<in M, T : RecyclerView.ViewHolder>(private val items: Collection<M>)
    : RecyclerView.Adapter<T>() {

    override fun getItemCount() = items.size

    fun isNotEmpty() = items.isNotEmpty()

    fun isEmpty() = items.isEmpty()

    abstract fun resource(): Int

    abstract fun create(view: View): T

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): T {
        // Passing false with the parent gives the view the parent's layout params without
        // attaching it, since RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(resource(), parent, false)
        return create(view)
    }

    /**
     * count is passed twice: once to choose the plural form and once as the number formatted into
     * it.
     */
    fun getTracksCount(view: View, count: Int): CharSequence = getResources(view).getQuantityString(R.plurals.tracks_count, count, count)

    fun getResources(view: View): Resources = view.resources

    fun setupPlaceholder(image: View) {
        AppUtils.setupPlaceholder(image)
    }
}
