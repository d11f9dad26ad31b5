package kg.o.music

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.arellomobile.mvp.MvpFacade
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kg.o.music.playerstaff.PlayerManager
import kg.o.music.playerstaff.SingletonHolder
import musicserver.MusicServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowPausedLooper

/**
 * Does for the tests and the start what Android would do for the app: starts the replacement music
 * server and points the app's settings at it, launches activities, and lets the main thread and the
 * app's background work run.
 */
object AppHost {

    /** The app's tasks on RxJava's io scheduler (all its requests) that have neither ended nor been disposed. */
    private val backgroundWork = AtomicInteger()

    init {
        val io = CountingScheduler(Schedulers.io(), backgroundWork)
        RxJavaPlugins.setIoSchedulerHandler { io }
    }

    val server: MusicServer by lazy {
        MusicServer.start(0).also {
            System.setProperty("music.server.url", it.url())
            System.setProperty("music.media.url", it.url())
        }
    }

    /** The launcher activity's intent, as the manifest gives it. The server starts from its data file again. */
    fun launchIntent(): Intent {
        server.reset()
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    fun <T : Activity> launch(intent: Intent): T {
        server
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Opens the activity that [from] started last, as Android would. */
    fun <T : Activity> follow(from: Activity): T = launch(nextStarted(from).intent)

    /**
     * Takes the activity that [from] started last. Robolectric logs each start twice, as an intent
     * and as an intent for a result; both entries go, so that a later wait for a start sees new ones only.
     */
    fun nextStarted(from: Activity): ShadowActivity.IntentForResult {
        shadowOf(from).nextStartedActivity
        return shadowOf(from).nextStartedActivityForResult!!
    }

    private val services = mutableMapOf<String, Service>()

    /**
     * Each test is a new process on a device: the started services and the statics that hold the
     * last test's Application (the player's singleton, LocalBroadcastManager, Moxy's presenters)
     * begin empty.
     */
    fun newProcess() {
        // The last test's requests end, and what they handed its main thread goes with its process.
        val end = System.currentTimeMillis() + 10000
        while (backgroundWork.get() > 0 && System.currentTimeMillis() < end) Thread.sleep(20)
        ShadowPausedLooper.resetLoopers()
        services.clear()
        val holder = SingletonHolder::class.java
        val create = PlayerManager::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }
        holder.getDeclaredField("instance").apply { isAccessible = true }.set(PlayerManager, null)
        holder.getDeclaredField("creator").apply { isAccessible = true }.set(PlayerManager, { c: Context -> create.newInstance(c) })
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        MvpFacade::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Hands each intent sent with startService to its service, created once, as Android would; tells if there was one. */
    private fun deliverStartedServices(): Boolean {
        val app = RuntimeEnvironment.getApplication()
        var delivered = false
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return delivered
            delivered = true
            val name = intent.component!!.className
            val service = services.getOrPut(name) {
                val bound = (app as NurtelecomApplication).playerService
                if (bound.javaClass.name == name) bound
                else Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get()
            }
            service.onStartCommand(intent, 0, 1)
        }
    }

    /** Destroys the started service of [cls], as Android does when it stops one; a later start makes a new one. */
    fun destroyService(cls: Class<out Service>) = services.remove(cls.name)!!.onDestroy()

    /**
     * Runs the main thread's work until the app's requests have ended, their replies have been
     * handled, and [done] holds.
     */
    fun waitFor(timeoutMillis: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!deliverStartedServices() && backgroundWork.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle && done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
        }
    }

    /** The texts that the activity shows, in view order; [onScreen]: only those inside the window. */
    fun texts(activity: Activity, onScreen: Boolean = false): List<String> {
        val found = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown || onScreen && !view.getGlobalVisibleRect(Rect())) return
            if (view is TextView && view.text.isNotBlank()) found.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }
}

/** RxJava's io scheduler, counting the tasks handed to it until each has run or been disposed. */
private class CountingScheduler(private val io: Scheduler, private val count: AtomicInteger) : Scheduler() {

    override fun createWorker(): Worker = object : Worker() {
        val worker = io.createWorker()
        val tasks = CompositeDisposable()

        override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
            val task = Task(run)
            tasks.add(task)
            task.scheduled = worker.schedule(task, delay, unit)
            return task
        }

        override fun dispose() {
            tasks.dispose()
            worker.dispose()
        }

        override fun isDisposed() = worker.isDisposed
    }

    private inner class Task(private val run: Runnable) : Runnable, Disposable {
        private val ended = AtomicBoolean().also { count.incrementAndGet() }
        @Volatile var scheduled: Disposable? = null

        override fun run() = try { run.run() } finally { end() }

        override fun dispose() {
            end()
            scheduled?.dispose()
        }

        override fun isDisposed() = ended.get()

        private fun end() {
            if (ended.compareAndSet(false, true)) count.decrementAndGet()
        }
    }
}

/** Robolectric calls this before it creates each test's Application (META-INF/services names it). */
class NewProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = AppHost.newProcess()
}
