/*
 * Acts as the RxJava zip combiner that packs a compilation and its artists into one holder; apply
 * fills both fields and returns this same instance.
 */
package kg.o.music.domain.compilationdetails

import io.reactivex.functions.BiFunction
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Compilation

class CompilationDataModel: BiFunction<Compilation, List<Artist>, CompilationDataModel> {
    lateinit var compilation: Compilation
    lateinit var artists: List<Artist>

    @Throws(Exception::class)
    override fun apply(compilation: Compilation, artists: List<Artist>): CompilationDataModel {
        this.artists = artists
        this.compilation = compilation
        return this
    }
}
