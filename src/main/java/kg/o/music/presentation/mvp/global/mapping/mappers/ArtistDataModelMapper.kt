package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.artistdetails.ArtistDataModel
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel

/**
 * Lists keep the order of ArtistDataModel, so view positions index the presenter's content.
 */
class ArtistDataModelMapper : Function<ArtistDataModel, ArtistDataUIModel> {
    override fun apply(model: ArtistDataModel): ArtistDataUIModel {
        val artist: ArtistModel = convertArtist(model.artist)
        // Artist albums carry an empty genre.
        val albums: List<AlbumModel> = convertAlbums(model.albums, "")
        val melodies: List<MelodyModel> = convertMelodies(model.melodies)
        // At most the first five genre titles, in order, for the five genre slots.
        val genres: List<String> = convertGenres(model.genres)
        return ArtistDataUIModel(artist, albums, melodies, genres)
    }
}
