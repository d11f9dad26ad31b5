/*
 * Wraps a list of genre models as a single value.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.GenreModel

data class GenresDataUIModel(val genres: List<GenreModel>)
