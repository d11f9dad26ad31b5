/*
 * Declares WhyRegisterDetailsView as an MvpView with no calls of its own.
 */
package kg.o.music.presentation.mvp.tutorialdetails

import com.arellomobile.mvp.MvpView

interface WhyRegisterDetailsView : MvpView {
}
