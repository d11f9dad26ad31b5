/*
 * Drives the login screens under Robolectric and checks both what the user sees and what ends up
 * stored. It covers requesting and entering the SMS code, the alert for each refused number or
 * code, how AuthDetailsInteractor maps HTTP failures to exceptions, actions begun while logged out
 * that complete after login, the registration tab, the drawer's logout, and session refresh. Most
 * tests open screens and wait through the Screens and AppHost helpers, then read state back from a
 * PreferencesRepositoryImpl. The private helpers hold steps that several tests repeat, such as
 * opening AuthActivity from the header and reading one alert.
 */
package kg.o.music

import android.app.Activity
import android.content.DialogInterface
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import io.reactivex.Single
import kg.o.music.data.network.services.AuthenticationApiService
import kg.o.music.data.repositories.AuthRepositoryImpl
import kg.o.music.data.repositories.PlaylistRepositoryImpl
import kg.o.music.data.repositories.PreferencesRepositoryImpl
import kg.o.music.domain.authdetails.AuthDetailsInteractor
import kg.o.music.domain.authdetails.AuthValidator
import kg.o.music.domain.global.exceptions.LoginAttemptsExceededException
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.global.exceptions.NotFoundException
import kg.o.music.domain.global.exceptions.ShortMsisdnException
import kg.o.music.domain.global.exceptions.WrongAuthenticationException
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity
import kg.o.music.presentation.ui.homedetails.HomeActivity
import kg.o.music.presentation.ui.tutorialdetails.WhyRegisterActivity
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * A getter, so every read builds a new repository over the running application instead of
     * holding one across the test.
     */
    private val prefs get() = PreferencesRepositoryImpl(RuntimeEnvironment.getApplication())

    private fun text(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * isShown is true only when the view and all its ancestors are visible and it is attached to a
     * window, so a hidden step container counts as not shown.
     */
    private fun shown(screen: Activity, id: Int) = screen.findViewById<View>(id).isShown

    private fun openAuthFromHeader(): AuthActivity {
        val home = Screens.home()
        home.findViewById<View>(R.id.auth_btn).performClick()
        val auth = Screens.open<AuthActivity>(home)
        // The safe call with == true treats a view that is not there yet as not ready, so the wait
        // keeps polling instead of throwing.
        AppHost.waitFor { auth.findViewById<View>(R.id.get_sms)?.isShown == true }
        return auth
    }

    private fun alertAfter(click: () -> Unit): String? {
        click()
        AppHost.waitFor { Screens.dialogText() != null }
        // also reads the dialog text before dismissing, so the text returned belongs to the dialog
        // that was just closed.
        return Screens.dialogText().also { ShadowDialog.getLatestDialog().dismiss() }
    }

    @Test
    fun twelveDigitsGetACodeAndTheRightCodeLogsInStoresTheSessionAndClosesWithOk() {
        val home = Screens.home()
        home.findViewById<View>(R.id.auth_btn).performClick()
        assertEquals(54, shadowOf(home).peekNextStartedActivityForResult().requestCode)
        val auth = Screens.open<AuthActivity>(home)
        AppHost.waitFor { auth.findViewById<View>(R.id.get_sms)?.isShown == true }
        // The number is typed with a plus and spaces, yet the msisdn stored below is 996555000001,
        // so the formatting is dropped before the session is saved.
        Screens.type(auth, R.id.number, "+996 555 000 001")
        Screens.click(auth, R.id.get_sms)
        AppHost.waitFor { shown(auth, R.id.second_step) }
        // Once the second step shows, the number field is locked until go_back, as the next test
        // checks.
        assertFalse(auth.findViewById<View>(R.id.number).isEnabled)

        Screens.type(auth, R.id.sms_code, Screens.code("996555000001"))
        Screens.click(auth, R.id.login)
        AppHost.waitFor { auth.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        assertEquals("996555000001", prefs.getMsisdn().blockingGet())
        assertTrue(prefs.isLoginSimple() && prefs.getToken().blockingGet().isNotEmpty())
    }

    @Test
    fun shortNumbersAreRefusedOnTheSpotAndEachServerAnswerShowsItsAlert() {
        val auth = openAuthFromHeader()
        // Eleven digits, one short of twelve: get_sms and already_have answer with the same alert,
        // and the second step stays hidden.
        Screens.type(auth, R.id.number, "99655500000")
        assertEquals(text(R.string.auth_alert_text_2), alertAfter { Screens.click(auth, R.id.get_sms) })
        assertEquals(text(R.string.auth_alert_text_2), alertAfter { Screens.click(auth, R.id.already_have) })
        assertFalse(shown(auth, R.id.second_step))

        // Twelve digits pass the length check here, so get_sms answers with a different alert,
        // while already_have still moves on to the code step.
        Screens.type(auth, R.id.number, "996555000009")
        assertEquals(text(R.string.auth_alert_text_7), alertAfter { Screens.click(auth, R.id.get_sms) })
        Screens.click(auth, R.id.already_have)
        AppHost.waitFor { shown(auth, R.id.second_step) }
        assertEquals(text(R.string.auth_alert_text_8), alertAfter { Screens.click(auth, R.id.login) })
        Screens.type(auth, R.id.sms_code, "4821")
        // A code is now entered, so login gives a different alert than the empty-code attempt
        // above.
        assertEquals(text(R.string.auth_alert_text_5), alertAfter { Screens.click(auth, R.id.login) })

        Screens.click(auth, R.id.go_back)
        AppHost.waitFor { shown(auth, R.id.first_step) && auth.findViewById<View>(R.id.number).isEnabled }
        Screens.type(auth, R.id.number, "996555000001")
        Screens.click(auth, R.id.already_have)
        AppHost.waitFor { shown(auth, R.id.second_step) }
        Screens.type(auth, R.id.sms_code, "0000")
        // A wrong code for this number: the alert appears, the activity stays open, and no session
        // is stored.
        assertEquals(text(R.string.auth_alert_text_3), alertAfter { Screens.click(auth, R.id.login) })
        assertFalse(auth.isFinishing || prefs.isLoginSimple())
    }

    @Test
    fun theValidatorTakesExactlyTwelveCharacters() {
        val validator = AuthValidator()
        assertEquals("996555000001", validator.validateMsisdn("996555000001").blockingGet())
        // A dot is accepted, which shows the check counts characters, not digits.
        assertEquals("9965550.0001", validator.validateMsisdn("9965550.0001").blockingGet())
        // Empty, eleven and thirteen characters all fail with ShortMsisdnException, the longer one
        // included. toCompletable().blockingGet() returns the error instead of throwing it.
        for (msisdn in listOf("", "99655500000", "9965550000011")) {
            assertTrue(validator.validateMsisdn(msisdn).toCompletable().blockingGet() is ShortMsisdnException)
        }
    }

    @Test
    fun loginErrorsMapTo401_403ByBody_404() {
        AppHost.server
        fun loginFails(status: Int, body: String): Throwable {
            val interactor = AuthDetailsInteractor()
            // Reflection swaps the repository's private authApiService for a delegate that
            // forwards every call to the real service except getAuthToken, which fails with the
            // given status and body.
            val field = AuthRepositoryImpl::class.java.getDeclaredField("authApiService").apply { isAccessible = true }
            val api = field.get(interactor.authRepository) as AuthenticationApiService
            field.set(interactor.authRepository, object : AuthenticationApiService by api {
                override fun getAuthToken(authToken: String, source: Int?): Single<String> =
                    Single.error(HttpException(Response.error<String>(status, ResponseBody.create(null, body))))
            })
            // blockingGet here returns the failure rather than throwing it, and !! fails the test
            // if login succeeds.
            return interactor.login("996555000001", "4821").blockingGet()!!
        }
        assertTrue(loginFails(401, "") is NotAuthorizedException)
        assertTrue(loginFails(403, "LoginAttemptsExceeded") is LoginAttemptsExceededException)
        // A 403 body that contains LoginAttemptsExceeded maps to that exception even when it also
        // says Wrong authentication.
        assertTrue(loginFails(403, "Wrong authentication; LoginAttemptsExceeded") is LoginAttemptsExceededException)
        assertTrue(loginFails(403, "Wrong authentication") is WrongAuthenticationException)
        // A 403 with any other body, and the 500 below, pass through as HttpException with the
        // status kept.
        assertEquals(403, (loginFails(403, "Forbidden") as HttpException).code())
        assertTrue(loginFails(404, "") is NotFoundException)
        assertEquals(500, (loginFails(500, "") as HttpException).code())
        // None of the failed logins leave a session stored.
        assertFalse(prefs.isLoginSimple())
    }

    /** Logged out on Home, [row] of the first new track's menu asks for the login with [message]; confirmed. */
    private fun askLoggedOut(row: Int, message: Int): Pair<HomeActivity, String> {
        val home = Screens.home()
        val news = home.findViewById<RecyclerView>(R.id.rv_news)
        AppHost.waitFor { news.childCount > 0 }
        val title = news.getChildAt(0).findViewById<TextView>(R.id.title).text.toString()
        news.getChildAt(0).findViewById<View>(R.id.more).performClick()
        // Waits until the t_lib row has a click listener, so the menu is ready before the
        // requested row is clicked.
        AppHost.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.t_lib)?.hasOnClickListeners() ?: false }
        ShadowDialog.getLatestDialog().findViewById<View>(row).performClick()
        AppHost.waitFor { Screens.dialogText() == text(message) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the alert starts an activity for result; the callers then check its request
        // code.
        AppHost.waitFor { shadowOf(home).peekNextStartedActivityForResult() != null }
        return Pair(home, title)
    }

    @Test
    fun aFavouriteAskedForWhileLoggedOutIsAddedOnceTheLoginReturnsOk() {
        val (home, title) = askLoggedOut(R.id.t_lib, R.string.need_auth_2)
        // A favourite asked for while logged out starts the login with request code 51, and the
        // track is added after the login returns OK.
        assertEquals(51, shadowOf(home).peekNextStartedActivityForResult().requestCode)
        Screens.logIn(home)
        AppHost.waitFor { AppHost.texts(home).contains(text(R.string.track_added_to_favorites)) }
        assertTrue(PlaylistRepositoryImpl().checkTrackInFavorite(prefs.getToken().blockingGet(), Screens.melodyId(title)).blockingGet())
    }

    @Test
    fun aPlaylistAskedForWhileLoggedOutOpensTheChooserOnceHomeIsBack() {
        val (home, _) = askLoggedOut(R.id.t_list, R.string.need_auth)
        assertEquals(46, shadowOf(home).peekNextStartedActivityForResult().requestCode)
        Screens.logIn(home)
        // After the login returns, home itself starts the next activity with request code 49, and
        // it must be ChoosePlaylistActivity.
        AppHost.waitFor { shadowOf(home).peekNextStartedActivityForResult()?.requestCode == 49 }
        assertEquals(ChoosePlaylistActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun theRegistrationTabAndTheWhyLinkShowWhatRegisteringGives() {
        val auth = openAuthFromHeader()
        val tabs = auth.findViewById<android.support.design.widget.TabLayout>(R.id.tabs)
        assertEquals(listOf(text(R.string.enter), text(R.string.registration)), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(1)!!.select()
        AppHost.waitFor { auth.findViewById<ViewPager>(R.id.viewpager).currentItem == 1 }
        // single() fails unless exactly one attached fragment view contains view_pager.
        val pages = auth.supportFragmentManager.fragments.mapNotNull { it.view?.findViewById<ViewPager>(R.id.view_pager) }.single()
        assertEquals(2, pages.adapter!!.count)

        Screens.click(auth, R.id.why)
        val why = Screens.open<WhyRegisterActivity>(auth)
        assertEquals(2, why.findViewById<ViewPager>(R.id.view_pager).adapter!!.count)
        // The toolbar's first child is clicked as its navigation button, which is expected to
        // finish the activity.
        why.findViewById<android.support.v7.widget.Toolbar>(R.id.activity_trends_toolbar).getChildAt(0).performClick()
        AppHost.waitFor { why.isFinishing }
    }

    @Test
    fun theDrawerHeaderShowsTheFormattedNumberAndLogOutEndsTheSessionOnTheDevice() {
        val home = Screens.home()
        assertTrue(home.findViewById<View>(R.id.auth_btn).visibility == View.VISIBLE)
        assertTrue(home.findViewById<View>(R.id.logout).visibility == View.GONE)
        home.findViewById<View>(R.id.auth_btn).performClick()
        Screens.logIn(home)
        AppHost.waitFor { home.findViewById<View>(R.id.logout).visibility == View.VISIBLE }
        assertEquals("+996 555-000-001", home.findViewById<TextView>(R.id.logout).text.toString())
        assertEquals(View.GONE, home.findViewById<View>(R.id.auth_btn).visibility)

        home.findViewById<View>(R.id.logout).performClick()
        AppHost.waitFor { home.findViewById<View>(R.id.auth_btn).visibility == View.VISIBLE }
        assertEquals(View.GONE, home.findViewById<View>(R.id.logout).visibility)
        assertFalse(prefs.isLoginSimple())
        assertEquals("", prefs.getToken().blockingGet())
    }

    @Test
    fun anExpiredSessionIsRefreshedStoredAndTheCallRepeated() {
        val home = Screens.loggedInHome()
        val old = prefs.getToken().blockingGet()
        // After expireSessions the library request has to refresh the session; the test passes
        // only if a new token was stored and the logged-in layout is shown.
        AppHost.server.expireSessions()
        val library = Screens.myMusic(home)
        AppHost.waitFor { library.view!!.findViewById<View>(R.id.auth_layout).visibility == View.VISIBLE }
        assertNotEquals(old, prefs.getToken().blockingGet())
        assertTrue(prefs.isLoginSimple())
    }

    @Test
    fun aRefreshRefusedWith403LogsOutOnTheDevice() {
        val home = Screens.loggedInHome()
        // With the server reset, the library falls back to its logged-out layout, and both the
        // login flag and the stored number are cleared.
        AppHost.server.reset()
        val library = Screens.myMusic(home)
        AppHost.waitFor { library.view!!.findViewById<View>(R.id.un_auth_layout).visibility == View.VISIBLE }
        AppHost.waitFor { !prefs.isLoginSimple() }
        assertEquals("", prefs.getMsisdn().blockingGet())
    }
}
