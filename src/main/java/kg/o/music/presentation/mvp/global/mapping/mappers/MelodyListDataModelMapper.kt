/*
 * RxJava Function that wraps a melody list in a MelodyListDataUIModel, converting each melody with
 * convertMelodies so its picture path gets the base URL.
 */
package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.global.models.Melody
import kg.o.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

class MelodyListDataModelMapper : Function<List<Melody>, MelodyListDataUIModel> {
    override fun apply(model: List<Melody>): MelodyListDataUIModel {
        val melodies = convertMelodies(model)
        return MelodyListDataUIModel(melodies)
    }
}
