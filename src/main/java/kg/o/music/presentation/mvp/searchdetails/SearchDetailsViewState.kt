/*
 * Turns each presenter call to the search-details screen into a command object, then forwards the
 * call to the attached views or holds it for replay. Every override follows the same three steps:
 * build the matching inner command, pass it to mViewCommands.beforeApply so its strategy can queue
 * it, then call each attached view and finish with afterApply. The inner command classes carry the
 * call's arguments. When the queue is replayed to a newly attached view, they re-issue the call
 * through apply.
 */
package kg.o.music.presentation.mvp.searchdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.SearchDataUIModel

/**
 * Moxy view state: it implements the view, sends each call to every attached view and keeps it in
 * mViewCommands. The state commands use AddToEndStrategy, so each call is appended to the queue
 * and replayed in order to a view when it attaches. Progress keeps only its latest call, and
 * snackbars, the menu and the auth dialog leave the queue once shown.
 */
class `SearchDetailsView$$State` : MvpViewState<SearchDetailsView>(), SearchDetailsView {
    override fun showEmpty() {
        val cmd = ShowEmptyCommand()
        // beforeApply runs before the view check, so the strategy queues the command even when no
        // view is attached. That is what lets a view that attaches later replay it.
        mViewCommands.beforeApply(cmd)

        // Returning here skips afterApply. Under OneExecutionStateStrategy the command therefore
        // stays queued and the first view to attach receives it. Under AddToEndStrategy the queue
        // ends up the same as when views are present.
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showEmpty()
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Loading calls are appended rather than replaced. A sequence of showLoading, showContent,
     * hideLoading is replayed in that order to a later view, which ends with loading hidden.
     */
    override fun showLoading() {
        val cmd = ShowLoadingCommand()
        mViewCommands.beforeApply(cmd)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showLoading()
        }

        mViewCommands.afterApply(cmd)
    }

    override fun hideLoading() {
        val cmd = HideLoadingCommand()
        mViewCommands.beforeApply(cmd)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.hideLoading()
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Unlike the other state calls in this class, its command uses OneExecutionStateStrategy.
     * afterApply removes it once the attached views have shown the error, so a view attaching
     * afterwards does not see it again.
     */
    override fun searchError() {
        val cmd = SearchErrorCommand()
        mViewCommands.beforeApply(cmd)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.searchError()
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Every content call is appended and none is removed. A view that attaches later replays all
     * of them oldest first and ends on the newest model.
     */
    override fun showContent(model: SearchDataUIModel) {
        val cmd = ShowContentCommand(model)
        mViewCommands.beforeApply(cmd)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showContent(model)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val cmd = ShowMelodyMenuCommand(id, melody)
        mViewCommands.beforeApply(cmd)

        // Both id and melody are captured in the command. A menu requested while no view is
        // attached can then be applied with the same arguments when one attaches.
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showMelodyMenu(id, melody)
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Under OneExecutionStateStrategy this leaves the queue once shown, so a newly attached view
     * does not open the dialog again.
     */
    override fun showAuthDialog(target: Int) {
        val cmd = ShowAuthDialogCommand(target)
        mViewCommands.beforeApply(cmd)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showAuthDialog(target)
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Also leaves the queue once shown, so a newly attached view does not show the snackbar again.
     */
    override fun showSnackbar(text: String) {
        val cmd = ShowSnackbarCommand(text)
        mViewCommands.beforeApply(cmd)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showSnackbar(text)
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Each title change is appended. A later view replays them in order and ends showing the last
     * title and subtitle set.
     */
    override fun setTitle(title: String, subtitle: String) {
        val cmd = SetTitleCommand(title, subtitle)
        mViewCommands.beforeApply(cmd)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.setTitle(title, subtitle)
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Each progress tick replaces the queued one, and only the latest is replayed.
     */
    override fun updatePlayerProgress(progress: Int) {
        val cmd = UpdatePlayerProgressCommand(progress)
        // AddToEndSingleStrategy removes the earlier progress command before adding this one.
        // Ticks of 10, 20 and 30 therefore leave only 30 queued.
        mViewCommands.beforeApply(cmd)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.updatePlayerProgress(progress)
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Each toggle is appended. Enabling and then disabling the mini player replays as both calls
     * in order, leaving it disabled.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        val cmd = SetMiniPLayerCommand(isEnabled)
        mViewCommands.beforeApply(cmd)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.setMiniPLayer(isEnabled)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun setPLaying(isPLaying: Boolean) {
        val cmd = SetPLayingCommand(isPLaying)
        mViewCommands.beforeApply(cmd)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.setPLaying(isPLaying)
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Unlike progress, every position change is kept. Positions 3 then 5 are both replayed to a
     * later view, leaving it at 5.
     */
    override fun setPLayingTrackPosition(position: Int) {
        val cmd = SetPLayingTrackPositionCommand(position)
        mViewCommands.beforeApply(cmd)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.setPLayingTrackPosition(position)
        }

        mViewCommands.afterApply(cmd)
    }

    // commands

    inner class ShowEmptyCommand :
            ViewCommand<SearchDetailsView>("showEmpty", AddToEndStrategy::class.java) {

        /**
         * apply is what the queue calls during replay. It re-issues the same interface call on the
         * one view being restored, without the loop over all views in the outer method.
         */
        override fun apply(view: SearchDetailsView) {
            view.showEmpty()
        }
    }

    inner class ShowLoadingCommand :
            ViewCommand<SearchDetailsView>("showLoading", AddToEndStrategy::class.java) {

        override fun apply(view: SearchDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand :
            ViewCommand<SearchDetailsView>("hideLoading", AddToEndStrategy::class.java) {

        override fun apply(view: SearchDetailsView) {
            view.hideLoading()
        }
    }

    inner class SearchErrorCommand :
            ViewCommand<SearchDetailsView>("searchError", OneExecutionStateStrategy::class.java) {

        override fun apply(view: SearchDetailsView) {
            view.searchError()
        }
    }

    inner class ShowContentCommand(
            val model: SearchDataUIModel
    ) : ViewCommand<SearchDetailsView>("showContent", AddToEndStrategy::class.java) {

        override fun apply(view: SearchDetailsView) {
            view.showContent(model)
        }
    }

    inner class ShowMelodyMenuCommand(
            val id: Long, val melody: MelodyModel
    ) : ViewCommand<SearchDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {

        override fun apply(view: SearchDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowAuthDialogCommand(
            val target: Int
    ) : ViewCommand<SearchDetailsView>("showAuthDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: SearchDetailsView) {
            view.showAuthDialog(target)
        }
    }

    inner class ShowSnackbarCommand(
            val text: String
    ) : ViewCommand<SearchDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {

        override fun apply(view: SearchDetailsView) {
            view.showSnackbar(text)
        }
    }

    inner class SetTitleCommand(
            val title: String,
            val subtitle: String
    ) : ViewCommand<SearchDetailsView>("setTitle", AddToEndStrategy::class.java) {

        override fun apply(view: SearchDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    inner class UpdatePlayerProgressCommand(
            val progress: Int
    ) : ViewCommand<SearchDetailsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SearchDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetMiniPLayerCommand(
            val isEnabled: Boolean
    ) : ViewCommand<SearchDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {

        override fun apply(view: SearchDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class SetPLayingCommand(
            val isPLaying: Boolean
    ) : ViewCommand<SearchDetailsView>("setPLaying", AddToEndStrategy::class.java) {

        override fun apply(view: SearchDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetPLayingTrackPositionCommand(
            val position: Int
    ) : ViewCommand<SearchDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {

        override fun apply(view: SearchDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }
}
