/*
 * Declares WhyRegisterDetailsPresenter with no members beyond what AbsPresenter provides.
 */
package kg.o.music.presentation.mvp.tutorialdetails

import kg.o.music.presentation.mvp.global.AbsPresenter

class WhyRegisterDetailsPresenter : AbsPresenter<WhyRegisterDetailsView>() {
}
