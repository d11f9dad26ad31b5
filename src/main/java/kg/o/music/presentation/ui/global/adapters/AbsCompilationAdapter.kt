/*
 * Ties the shared list adapter base to compilation models; subclasses still choose their view
 * holder type.
 */
package kg.o.music.presentation.ui.global.adapters

import android.support.v7.widget.RecyclerView
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel

abstract class AbsCompilationAdapter<T : RecyclerView.ViewHolder>(items: List<CompilationModel>) : AbsBaseAdapter<CompilationModel, T>(items)
