/*
 * Immutable compilation value; melody count and duration are both plain Int fields.
 */
package kg.o.music.presentation.mvp.global.mapping.models

data class CompilationModel(
    val title: String,
    val melodiesAmount: Int,
    val melodiesDuration: Int,
    val pictureUrl: String
)
