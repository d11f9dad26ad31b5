/*
 * Wraps a Kotlin function as an RxJava Consumer, so each accepted value goes straight to it.
 */
package kg.o.music.presentation.mvp.albumdetails

import io.reactivex.functions.Consumer

internal class AlbumDetailsConsumer(private val function: (Any) -> Unit) : Consumer<Any> {

    @Throws(Exception::class)
    override fun accept(o: Any) {
        function(o)
    }

}
