/*
 * Ties the shared list adapter base to genre models; subclasses still choose their view holder.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import kg.o.music.presentation.mvp.global.mapping.models.GenreModel

abstract class AbsGenreAdapter<T : RecyclerView.ViewHolder>(items: List<GenreModel>) : AbsBaseAdapter<GenreModel, T>(items)
