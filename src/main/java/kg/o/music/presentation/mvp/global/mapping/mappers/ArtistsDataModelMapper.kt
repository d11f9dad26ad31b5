package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.global.models.Artist
import kg.o.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

/**
 * One ArtistModel per artist, in input order, so openArtist(pos) finds the artist shown at pos.
 */
class ArtistsDataModelMapper : Function<List<Artist>, ArtistsDataUIModel> {
    override fun apply(model: List<Artist>): ArtistsDataUIModel {
        val artists = convertArtists(model)
        return ArtistsDataUIModel(artists)
    }
}
