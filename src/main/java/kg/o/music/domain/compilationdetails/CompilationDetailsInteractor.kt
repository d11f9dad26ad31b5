/*
 * Zips one compilation's record with its artist list into a CompilationDataModel, subscribing on
 * the IO scheduler.
 */
package kg.o.music.domain.compilationdetails

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.BaseInteractor

class CompilationDetailsInteractor : BaseInteractor() {

    fun getCompilationData(id: Long): Flowable<CompilationDataModel> {
        // zip pairs emissions by position, so output stops with the shorter source.
        return Flowable.zip(compilationRepository.getCompilationById(id),
                compilationRepository.getCompilationArtistsById(id),
                CompilationDataModel()
                ).subscribeOn(Schedulers.io())
    }
}
