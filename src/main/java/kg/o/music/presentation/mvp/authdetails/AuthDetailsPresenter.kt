/*
 * Presenter for the auth details screen; its only action sends the router to the "TUTORIAL" screen
 * key.
 */
package kg.o.music.presentation.mvp.authdetails

import com.arellomobile.mvp.InjectViewState

import kg.o.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class AuthDetailsPresenter : AbsPresenter<AuthDetailsView>() {

    fun openWhyRegister() {
        router.navigateTo("TUTORIAL")
    }
}
