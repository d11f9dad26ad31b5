/*
 * Marker view for AuthDetailsPresenter, with no commands of its own.
 */
package kg.o.music.presentation.mvp.authdetails

import com.arellomobile.mvp.MvpView

interface AuthDetailsView : MvpView
