/*
 * A presenter that adds nothing to AbsPresenter; its view state comes from the provider.
 */
package kg.o.music.presentation.mvp.infodetails

import com.arellomobile.mvp.InjectViewState

import kg.o.music.presentation.mvp.global.AbsPresenter

@InjectViewState
class AboutServicePresenter: AbsPresenter<AboutServiceView>()
