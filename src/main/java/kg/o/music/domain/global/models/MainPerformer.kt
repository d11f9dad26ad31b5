/*
 * Holds a performer id and name with the six type flags. It has no Jackson annotations.
 */
package kg.o.music.domain.global.models

data class MainPerformer(

        val id: Long,
        val name: String,
        val artist: Boolean,
        val tag: Boolean,
        val album: Boolean,
        val banner: Boolean,
        val melody: Boolean,
        val compilation: Boolean
)
