/*
 * Exposes the full compilation list from the repository, with subscription moved onto the IO
 * scheduler.
 */
package kg.o.music.domain.compilationsdetails

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.BaseInteractor
import kg.o.music.domain.global.models.Compilation

class CompilationsDetailsInteractor: BaseInteractor() {
    fun getAllCompilations(): Flowable<List<Compilation>> {
        return compilationRepository.getAllCompilations().subscribeOn(Schedulers.io())
    }
}
