/*
 * Holds the three lists making up a music library: melodies, playlists and albums.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel

/**
 * No checks run, so each list may be empty.
 */
data class MusicLibraryDataUIModel(val melodies: List<MelodyModel>,
                                   val playlists: List<PlaylistModel>, val albums: List<AlbumModel>)
