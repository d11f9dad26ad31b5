package kg.o.music.presentation.mvp.global.actions

import android.app.Activity

/**
 * Actions registered by request and result code. A presenter fills it once in its init block and
 * AbsPresenter.onActivityResult passes every result to apply. The add methods return this so
 * registrations chain.
 */
class ActivityResults {

    private val commands = HashMap<Pair<Int, Int>, () -> Unit>()

    /**
     * Runs action when requestCode comes back with Activity.RESULT_OK.
     */
    fun addCommandResultOk(requestCode: Int, action: () -> Unit): ActivityResults =
            addCommand(requestCode, Activity.RESULT_OK, action)

    /**
     * Runs action when requestCode comes back with exactly resultCode, such as the
     * RESULT_SUCCESS_FOR_ONCE / RESULT_SUCCESS_FOR_MANY codes of the playlist chooser. A second
     * registration of the same pair replaces the first.
     */
    fun addCommand(requestCode: Int, resultCode: Int, action: () -> Unit): ActivityResults {
        commands[Pair(requestCode, resultCode)] = action
        return this
    }

    /**
     * A member, so it is chosen over Kotlin's scope function apply {}. A pair nothing was
     * registered for is ignored.
     */
    fun apply(requestCode: Int, resultCode: Int) {
        commands[Pair(requestCode, resultCode)]?.invoke()
    }
}
