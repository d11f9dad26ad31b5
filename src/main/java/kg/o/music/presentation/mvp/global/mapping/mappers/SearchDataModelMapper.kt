/*
 * RxJava Function that maps search results to a SearchDataUIModel, converting melodies, albums,
 * compilations and artists with the shared helpers and passing the four result counts through
 * unchanged.
 */
package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.searchdetails.SearchDataModel
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.SearchDataUIModel

class SearchDataModelMapper : Function<SearchDataModel, SearchDataUIModel> {
    override fun apply(model: SearchDataModel): SearchDataUIModel {
        val melodies: List<MelodyModel> = convertMelodies(model.melodies)
        // Search results carry an empty album genre.
        val albums: List<AlbumModel> = convertAlbums(model.albums, "")
        val compilations: List<CompilationModel> = convertCompilations(model.compilations)
        val artists: List<ArtistModel> = convertArtists(model.artists)
        // Each !! throws NullPointerException if that count is null, so the whole mapping fails
        // instead of producing a model with missing totals.
        return SearchDataUIModel(
                model.melodieAmount!!,
                model.artistAmount!!,
                model.albumAmount!!,
                model.compilationAmount!!,
                melodies,
                artists,
                albums,
                compilations)
    }
}
