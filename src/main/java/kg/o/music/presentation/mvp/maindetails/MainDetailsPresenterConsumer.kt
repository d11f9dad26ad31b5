package kg.o.music.presentation.mvp.maindetails

import io.reactivex.functions.Consumer

// Adapts a Kotlin function to an RxJava Consumer.
internal class MainDetailsPresenterConsumer(private val function: (Any) -> Any) : Consumer<Any> {
    /**
     * The function's result is dropped, because a Consumer returns nothing.
     */
    override fun accept(o: Any) {
        function.invoke(o)
    }
}
