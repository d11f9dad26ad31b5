/*
 * Builds the info screen. At construction it reads the app build version and build date from
 * AndroidHardwareInfoManager, formats them with a string resource and sends the text to the view
 * state. The view state queues the text, so views that attach later still get it. The open methods
 * move the router to named screens; the privacy policy one also passes a link.
 */
package kg.o.music.presentation.mvp.infodetails

import com.arellomobile.mvp.InjectViewState

import kg.o.music.NurtelecomApplication
import kg.o.music.R
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.AndroidHardwareInfoManager

@InjectViewState
class InfoDetailsPresenter: AbsPresenter<InfoDetailsView>() {

    private val infoManager = AndroidHardwareInfoManager(NurtelecomApplication.context)

    // Runs after infoManager is set, since init() reads it
    init {
        init()
    }

    fun openAboutService() {
        router.navigateTo("INFO_ABOUT_SERVICE")
    }

    fun openRightHolders() {
        router.navigateTo("RIGHT_HOLDERS")
    }

    fun openPrivacyPolicy() {
        router.navigateTo("PRIVACY_POLICY",
                "https://operator.example/ru/support/privacy/")
    }

    private fun init() {
        val appBuildVersion = infoManager.getAppBuildVersion()
        val appBuildDateVersion = infoManager.getAppBuildDateVersion()

        // The format arguments go in order: the build version first, then the build date.
        val versionAndDate = resourcesManager.getString(R.string.info_version_date,
                appBuildVersion,
                appBuildDateVersion)

        viewState.showVersionAndDate(versionAndDate)
    }

}
