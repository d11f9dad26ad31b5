/*
 * Adapts a Kotlin function to an RxJava Consumer and discards the function's result.
 */
package kg.o.music.presentation.mvp.musiclibrarydetails

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any) -> Any) : Consumer<Any> {
    override fun accept(o: Any) {
        function(o)
    }
}
