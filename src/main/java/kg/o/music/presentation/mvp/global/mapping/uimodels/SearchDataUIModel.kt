/*
 * Carries one search result for the UI: a total count and a list of models for tracks, artists,
 * albums and compilations.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

data class SearchDataUIModel(
        val tracksAmount: Int,
        val artistsAmount: Int,
        val albumsAmount: Int,
        val compilationsAmount: Int,
        val melodies: List<MelodyModel>,
        val artists: List<ArtistModel>,
        val albums: List<AlbumModel>,
        val compilations: List<CompilationModel>
) {
    /**
     * Reads only the four amount fields, not the list sizes, and is true only when every one of
     * them is zero.
     */
    val isEmpty: Boolean
        get() = tracksAmount == 0 && artistsAmount == 0 && albumsAmount == 0 && compilationsAmount == 0
}
