/*
 * Wraps a read-only list of artists as a single value object.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel

data class ArtistsDataUIModel(
    val artists: List<ArtistModel>
)
