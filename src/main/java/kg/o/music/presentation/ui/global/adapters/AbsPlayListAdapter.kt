package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel

abstract class AbsPlayListAdapter<T : RecyclerView.ViewHolder>(items: List<PlaylistModel>) : AbsBaseAdapter<PlaylistModel, T>(items)
