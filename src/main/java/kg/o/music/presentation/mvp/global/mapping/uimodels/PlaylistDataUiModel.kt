/*
 * Pairs one playlist with its list of melodies, kept apart from the playlist model.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel

data class PlaylistDataUiModel(val playlist: PlaylistModel, val melodies: List<MelodyModel>)
