package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.homedetails.HomeDataModel
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel
import kg.o.music.presentation.mvp.global.mapping.models.HotHitsModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.HomeDataUIModel

/**
 * Every section keeps the order of HomeDataModel, so a position in the view indexes the same item
 * in the presenter's content.
 */
class HomeDataModelMapper : Function<HomeDataModel, HomeDataUIModel> {
    override fun apply(model: HomeDataModel): HomeDataUIModel {
        // The hot hits block shows the covers of the four random melodies; a missing one is "".
        val hotHits = HotHitsModel(
                coverUrl(model.fourRandomMelodies, 0),
                coverUrl(model.fourRandomMelodies, 1),
                coverUrl(model.fourRandomMelodies, 2),
                coverUrl(model.fourRandomMelodies, 3))
        val novelties: List<MelodyModel> = convertMelodies(model.fiveRandomNoveltyMelodies)
        val compilations: List<CompilationModel> = convertCompilations(model.fiveRandomCollections)
        val nowListening: List<MelodyModel> = convertMelodies(model.mostListenedMelodies)
        // Home albums carry an empty genre.
        val albums: List<AlbumModel> = convertAlbums(model.noveltyAlbums, "")
        val artists: List<ArtistModel> = convertArtists(model.homeArtistPreviewList)
        // At most the first five genre titles, in order, for the five genre slots.
        val genres: List<String> = convertGenres(model.popularGenres)
        return HomeDataUIModel(hotHits, novelties, compilations, nowListening, albums, artists, genres)
    }
}
