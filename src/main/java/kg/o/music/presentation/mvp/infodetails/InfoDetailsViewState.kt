/*
 * Records showVersionAndDate as an AddToEnd command before forwarding it to each attached view.
 * The text is queued even when no view is attached and is replayed to any view that attaches
 * later. Every call is appended, so two calls replay both, in order.
 */
package kg.o.music.presentation.mvp.infodetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

class `InfoDetailsView$$State`: MvpViewState<InfoDetailsView>(), InfoDetailsView {

    override fun showVersionAndDate(info: String) {
        val command = ShowVersionAndDateCommand(info)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showVersionAndDate(info)
        }

        mViewCommands.afterApply(command)
    }

    inner class ShowVersionAndDateCommand(val info: String)
        : ViewCommand<InfoDetailsView>("showVersionAndDate", AddToEndStrategy::class.java) {

        override fun apply(view: InfoDetailsView) {
            view.showVersionAndDate(info)
        }

    }

}
