package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.genresdetails.GenreMetaDataModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.GenresDataUIModel

/**
 * One GenreModel per genre, in input order, so openGenre(pos) finds the genre shown at pos.
 */
class GenresDataModelMapper : Function<List<GenreMetaDataModel>, GenresDataUIModel> {
    override fun apply(model: List<GenreMetaDataModel>): GenresDataUIModel {
        val genres = model.map { convertGenre(it) }
        return GenresDataUIModel(genres)
    }
}
