/*
 * Wraps a read-only list of compilations as a single value object.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel

data class CompilationsDataUIModel(
    val compilations: List<CompilationModel>
)
