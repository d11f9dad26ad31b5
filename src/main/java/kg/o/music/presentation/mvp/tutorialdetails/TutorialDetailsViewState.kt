/*
 * Queues and forwards the tutorial screen's single call. lazyInitUi is sent to every attached
 * view, and under AddToEndStrategy it stays queued for replay to views that attach later.
 */
package kg.o.music.presentation.mvp.tutorialdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

class `TutorialDetailsView$$State` : MvpViewState<TutorialDetailsView>(), TutorialDetailsView {

    override fun lazyInitUi() {
        val cmd = LazyInitUiCommand()
        mViewCommands.beforeApply(cmd)

        // With no view attached, the command is only queued. A view that attaches afterwards still
        // gets lazyInitUi.
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.lazyInitUi()
        }

        mViewCommands.afterApply(cmd)
    }

    inner class LazyInitUiCommand :
            ViewCommand<TutorialDetailsView>("lazyInitUi", AddToEndStrategy::class.java) {

        override fun apply(view: TutorialDetailsView) {
            view.lazyInitUi()
        }
    }
}
