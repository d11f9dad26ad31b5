/*
 * Combines four search result lists and their counts into one object, acting as the combiner for
 * an RxJava zip. apply fills every field and returns this same instance, so each emission
 * overwrites and hands back one shared object.
 */
package kg.o.music.domain.searchdetails

import io.reactivex.functions.Function8
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Compilation
import kg.o.music.domain.global.models.Melody

class SearchDataModel : Function8<List<Album>,Int,List<Artist>,Int,List<Compilation>,Int,
        List<Melody>,Int,SearchDataModel> {

    /**
     * Lateinit: reading any list before apply has run throws.
     */
    lateinit var albums : List<Album>
    lateinit var artists : List<Artist>
    lateinit var compilations : List<Compilation>
    lateinit var melodies : List<Melody>

    /**
     * Counts stay null until apply runs.
     */
    var albumAmount: Int? = null
    var artistAmount: Int? = null
    var compilationAmount: Int? = null
    var melodieAmount: Int? = null

    override fun apply(t1: List<Album>, t2: Int, t3: List<Artist>, t4: Int,
                       t5: List<Compilation>, t6: Int, t7: List<Melody>, t8: Int): SearchDataModel {
        albums = t1
        artists = t3
        compilations = t5
        melodies = t7

        albumAmount = t2
        artistAmount = t4
        compilationAmount = t6
        melodieAmount = t8

        return this
    }
}
