/*
 * Declares no methods beyond MvpView, so the presenter sends this view no commands.
 */
package kg.o.music.presentation.mvp.infodetails

import com.arellomobile.mvp.MvpView

interface AboutFuntoneView: MvpView
