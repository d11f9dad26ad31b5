package kg.o.music

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.design.widget.NavigationView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.arellomobile.mvp.MvpFacade
import com.arellomobile.mvp.PresenterStore
import com.arellomobile.mvp.PresentersCounter
import com.fasterxml.jackson.databind.ObjectMapper
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.homedetails.HomeActivity
import kg.o.music.presentation.ui.maindetails.MainFragment
import kg.o.music.presentation.ui.musiclibrarydetails.MusicLibraryFragment
import kg.o.music.presentation.ui.tutorialdetails.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The account and library tests' way through the app: screens opened as Android opens them (the
 * one below pauses, and comes back to the front with the result of the one above it), and the
 * login as a person does it, reading the code the server "sends" from its data file.
 */
object Screens {

    private val controllers = HashMap<Activity, ActivityController<out Activity>>()
    private val openedBy = HashMap<Activity, Pair<Activity, Intent>>()

    private fun <T : Activity> launch(intent: Intent): T {
        AppHost.server
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent)
        controllers[controller.get()] = controller
        return controller.setup().get()
    }

    /** Opens the screen that [from] started last; [from] pauses first and stops once it shows. */
    fun <T : Activity> open(from: Activity): T {
        AppHost.waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent = AppHost.nextStarted(from).intent
        controllers[from]?.pause()
        val to = launch<T>(intent)
        controllers[from]?.stop()
        openedBy[to] = Pair(from, intent)
        return to
    }

    /**
     * [screen] has finished: the screen that opened it starts again, gets its result and comes back
     * to the front, in Android's order.
     */
    fun back(screen: Activity): Activity {
        val (from, intent) = openedBy.remove(screen)!!
        val controller = controllers.remove(screen)!!
        controller.pause()
        controllers[from]!!.restart()
        shadowOf(from).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        controllers[from]!!.resume()
        controller.stop().destroy()
        AppHost.waitFor { true }
        return from
    }

    /** From the launcher, past the first-start tutorial, to Home with its main page. */
    fun home(): HomeActivity {
        controllers.clear()
        // A new process: no global presenter (Main, Genres...) nor snackbar queue of an earlier test's app is kept.
        MvpFacade.getInstance().presenterStore = PresenterStore()
        MvpFacade.getInstance().presentersCounter = PresentersCounter()
        Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager")
            .apply { isAccessible = true }.set(null, null)
        openedBy.clear()
        val splash = launch<SplashScreenActivity>(AppHost.launchIntent())
        AppHost.waitFor { splash.findViewById<View>(R.id.btn_skip) != null }
        splash.findViewById<View>(R.id.btn_skip).performClick()
        AppHost.waitFor { shadowOf(splash).peekNextStartedActivity() != null }
        val home = open<HomeActivity>(splash)
        AppHost.waitFor { home.supportFragmentManager.findFragmentById(R.id.content) is MainFragment }
        return home
    }

    val data by lazy { ObjectMapper().readTree(javaClass.getResourceAsStream("/musicserver/data.json")) }

    /** The id of the melody with [title] in the server's data. */
    fun melodyId(title: String): Long = data["melodies"].first { it["title"].asText() == title }["id"].asLong()

    /** The code the server sends to [msisdn] by SMS, as the subscriber reads it. */
    fun code(msisdn: String): String {
        return data["subscribers"].first { it["msisdn"].asText() == msisdn }["code"].asText()
    }

    fun type(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    /** On the auth screen that [from] opened: number, SMS code, log in; back with the result. */
    fun logIn(from: Activity, msisdn: String = "996555000001"): Activity {
        val auth = open<AuthActivity>(from)
        AppHost.waitFor { auth.findViewById<View>(R.id.get_sms)?.isShown == true }
        type(auth, R.id.number, msisdn)
        click(auth, R.id.get_sms)
        AppHost.waitFor { auth.findViewById<View>(R.id.second_step).isShown }
        type(auth, R.id.sms_code, code(msisdn))
        click(auth, R.id.login)
        AppHost.waitFor { auth.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        return back(auth)
    }

    /** Home, logged in from the drawer's header. */
    fun loggedInHome(msisdn: String = "996555000001"): HomeActivity {
        val home = home()
        home.findViewById<View>(R.id.auth_btn).performClick()
        logIn(home, msisdn)
        AppHost.waitFor { home.findViewById<View>(R.id.logout).visibility == View.VISIBLE }
        return home
    }

    /** My music, chosen in the drawer. */
    fun myMusic(home: HomeActivity): MusicLibraryFragment {
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.menu_my_library, 0)
        AppHost.waitFor { home.supportFragmentManager.findFragmentById(R.id.content) is MusicLibraryFragment }
        return home.supportFragmentManager.findFragmentById(R.id.content) as MusicLibraryFragment
    }

    /** The message of the dialog shown last, or null. */
    fun dialogText(): String? =
        ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.findViewById<TextView>(R.id.msg)?.text?.toString()
}
