/*
 * Wraps a read-only list of albums as a single value object.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel

data class AlbumListDataUIModel(
    val albums: List<AlbumModel>
)
