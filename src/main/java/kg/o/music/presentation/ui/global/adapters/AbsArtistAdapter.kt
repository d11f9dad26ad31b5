/*
 * Ties the shared list adapter base to artist models; subclasses still choose their view holder.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel

abstract class AbsArtistAdapter<T : RecyclerView.ViewHolder>(items: List<ArtistModel>) : AbsBaseAdapter<ArtistModel, T>(items)
