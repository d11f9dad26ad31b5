/*
 * Builds the compilation screen's UI model from a CompilationDataModel by running the shared
 * converters over the compilation, its melodies and the related artists.
 */
package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.compilationdetails.CompilationDataModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.CompilationDataUIModel

/**
 * The melodies are the compilation's own, in order, because the presenter indexes
 * content.compilation.melodies with view positions.
 */
class CompilationDataModelMapper : Function<CompilationDataModel, CompilationDataUIModel> {
    override fun apply(model: CompilationDataModel): CompilationDataUIModel {
        val compilation: CompilationModel = convertCompilation(model.compilation)
        // The converted melodies are copied into a new MutableList, the type this mapper hands to
        // CompilationDataUIModel.
        val melodies: MutableList<MelodyModel> = convertMelodies(model.compilation.melodies).toMutableList()
        // The artists come from the data model's own list, not from the compilation.
        val artists: List<ArtistModel> = convertArtists(model.artists)
        return CompilationDataUIModel(compilation, melodies, artists)
    }
}
