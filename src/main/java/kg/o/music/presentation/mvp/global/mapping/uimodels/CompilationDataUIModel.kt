/*
 * Groups one compilation with a mutable list of melodies and a read-only list of artists.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * copy() reuses the same melodies list object.
 */
data class CompilationDataUIModel(
    val compilation: CompilationModel,
    val melodies: MutableList<MelodyModel>,
    val artists: List<ArtistModel>
)
