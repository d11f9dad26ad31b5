package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.global.models.Compilation
import kg.o.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

/**
 * One CompilationModel per compilation, in input order, so openCompilation(pos) finds the one
 * shown at pos.
 */
class CompilationsDataModelMapper : Function<List<Compilation>, CompilationsDataUIModel> {
    override fun apply(model: List<Compilation>): CompilationsDataUIModel {
        val compilations = convertCompilations(model)
        return CompilationsDataUIModel(compilations)
    }
}
