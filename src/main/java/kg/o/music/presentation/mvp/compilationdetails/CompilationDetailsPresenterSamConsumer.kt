package kg.o.music.presentation.mvp.compilationdetails

import io.reactivex.functions.Consumer

// Adapts a Kotlin function to RxJava's Consumer interface.
internal class CompilationDetailsPresenterSamConsumer(private val function: (Any) -> Any) : Consumer<Any> {
    /**
     * The function's result is dropped, because Consumer.accept returns nothing.
     */
    override fun accept(t: Any) {
        function.invoke(t)
    }
}
