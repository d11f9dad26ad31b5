/*
 * Acts as the combiner joining a genre tag with its melodies; apply writes both fields and returns
 * the same instance, which later calls overwrite.
 */
package kg.o.music.domain.genresdetails

import io.reactivex.functions.BiFunction
import kg.o.music.domain.global.models.Melody
import kg.o.music.domain.global.models.Tag

class GenreMetaDataModel: BiFunction<Tag, List<Melody>, GenreMetaDataModel> {

    lateinit var tag: Tag
    lateinit var melodies: List<Melody>

    @Throws(Exception::class)
    override fun apply(tag: Tag, melodies: List<Melody>): GenreMetaDataModel {
        this.tag = tag
        this.melodies = melodies
        return this
    }

}
