package kg.o.music.presentation.mvp.playlistdetails

import io.reactivex.functions.Consumer

// Adapts a Kotlin function to an RxJava Consumer.
internal class PlaylistDetailsConsumer(private val function: (Any?) -> Unit) : Consumer<Any?> {
    @Throws(Exception::class)
    override fun accept(o: Any?) {
        function.invoke(o)
    }
}
