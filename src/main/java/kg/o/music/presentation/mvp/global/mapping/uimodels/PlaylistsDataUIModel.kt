/*
 * Wraps a list of playlist models as a single value.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel

data class PlaylistsDataUIModel(val playlists: List<PlaylistModel>)
