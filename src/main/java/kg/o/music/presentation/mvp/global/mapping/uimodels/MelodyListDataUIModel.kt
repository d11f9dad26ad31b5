/*
 * Wraps a flat list of melodies as a single value.
 */
package kg.o.music.presentation.mvp.global.mapping.uimodels

import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

data class MelodyListDataUIModel(val melodies: List<MelodyModel>)
