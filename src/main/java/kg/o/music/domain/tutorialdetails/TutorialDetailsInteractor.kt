/*
 * Reads the stored first-start flag from the preferences repository on the io scheduler.
 */
package kg.o.music.domain.tutorialdetails

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kg.o.music.domain.global.BaseInteractor

class TutorialDetailsInteractor : BaseInteractor() {


    fun isFirstStart(): Single<Boolean> = preferencesRepository.isFirstStart().subscribeOn(Schedulers.io())
}
