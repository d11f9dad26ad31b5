package kg.o.music

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start, not a test: Robolectric creates NurtelecomApplication from the manifest, then
 * this launches the launcher activity against the replacement server and prints what it shows.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val activity = AppHost.launch<Activity>(AppHost.launchIntent())
        AppHost.waitFor { AppHost.texts(activity).isNotEmpty() }
        println("Screen: " + activity.javaClass.simpleName)
        AppHost.texts(activity, onScreen = true).forEach { println("  " + it) }
    }
}
