/*
 * View state for AuthDetailsView; with no view methods, it never queues commands.
 */
package kg.o.music.presentation.mvp.authdetails

import com.arellomobile.mvp.viewstate.MvpViewState

open class `AuthDetailsView$$State` : MvpViewState<AuthDetailsView>(), AuthDetailsView
