/*
 * Ties the shared list adapter base to album models and leaves the view holder type to subclasses.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel

abstract class AbsAlbumAdapter<T : RecyclerView.ViewHolder>(items: List<AlbumModel>) : AbsBaseAdapter<AlbumModel, T>(items)
