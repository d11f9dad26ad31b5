/*
 * A view state with no methods, so its command queue always stays empty.
 */
package kg.o.music.presentation.mvp.infodetails

import com.arellomobile.mvp.viewstate.MvpViewState

class `AboutServiceView$$State`: MvpViewState<AboutServiceView>(), AboutServiceView
