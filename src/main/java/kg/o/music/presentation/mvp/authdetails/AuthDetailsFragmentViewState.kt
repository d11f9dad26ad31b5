/*
 * Sits between the presenter and the screen. The presenter calls these methods, each of which
 * wraps the call in a command object, passes it through mViewCommands and then calls the views
 * attached at that moment. Each inner command class holds the arguments needed to repeat its call
 * through apply, which is how a queued call reaches a view that attaches later.
 */
package kg.o.music.presentation.mvp.authdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

/**
 * Each method records a command, then forwards the call to every attached view. Under
 * AddToEndStrategy every command stays queued and is replayed in order to views that attach later;
 * alerts and snackbars use OneExecutionStateStrategy and leave the queue once shown.
 */
open class `AuthDetailsFragmentView$$State` : MvpViewState<AuthDetailsFragmentView>(), AuthDetailsFragmentView {

    override fun showAlert(text: String) {
        val command = ShowAlertCommand(text)
        // beforeApply runs first, so the command is recorded even when no view is attached; the
        // early return then skips only the direct calls and afterApply.
        this.mViewCommands.beforeApply(command)

        // mViews comes from the Java base class, so it is checked for null as well as for being
        // empty.
        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        // Every attached view receives the call, not just the first one.
        for (currentView in this.mViews) {
            currentView.showAlert(text)
        }

        // afterApply runs only after the views got the call; with no view attached, a
        // one-execution alert stays queued until a view attaches and it is replayed.
        this.mViewCommands.afterApply(command)
    }

    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        this.mViewCommands.beforeApply(command)

        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        for (currentView in this.mViews) {
            currentView.showSnackbar(text)
        }

        // Same ordering as showAlert: record, forward, then afterApply, which drops the snackbar
        // from the queue once shown.
        this.mViewCommands.afterApply(command)
    }

    override fun showFirstStep() {
        val command = ShowFirstStepCommand()
        this.mViewCommands.beforeApply(command)

        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        for (currentView in this.mViews) {
            currentView.showFirstStep()
        }

        // Repeated calls pile up in the queue; a reattached view replays each of them in order, so
        // the last one sets the step it ends on.
        this.mViewCommands.afterApply(command)
    }

    override fun showSecondStep() {
        val command = ShowSecondStepCommand()
        this.mViewCommands.beforeApply(command)

        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        for (currentView in this.mViews) {
            currentView.showSecondStep()
        }

        this.mViewCommands.afterApply(command)
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        this.mViewCommands.beforeApply(command)

        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        for (currentView in this.mViews) {
            currentView.showLoading()
        }

        this.mViewCommands.afterApply(command)
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        this.mViewCommands.beforeApply(command)

        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        for (currentView in this.mViews) {
            currentView.hideLoading()
        }

        this.mViewCommands.afterApply(command)
    }

    /**
     * Under AddToEndStrategy this command stays queued after success, so a view attaching later
     * receives setResultOk again on replay.
     */
    override fun setResultOk() {
        val command = SetResultOkCommand()
        this.mViewCommands.beforeApply(command)

        if (this.mViews == null || this.mViews.isEmpty()) {
            return
        }

        for (currentView in this.mViews) {
            currentView.setResultOk()
        }

        this.mViewCommands.afterApply(command)
    }

    /**
     * The steps and loading use AddToEndStrategy, so a reattached view replays their history. For
     * example, it gets showLoading then hideLoading, but no alert already shown.
     */
    inner class ShowFirstStepCommand : ViewCommand<AuthDetailsFragmentView>("showFirstStep", AddToEndStrategy::class.java) {
        /**
         * Replay calls apply on a newly attached view, giving it the same call that live views got
         * directly.
         */
        override fun apply(view: AuthDetailsFragmentView) {
            view.showFirstStep()
        }
    }

    /**
     * The first constructor argument is the command's tag, and it matches the method name.
     */
    inner class ShowSecondStepCommand : ViewCommand<AuthDetailsFragmentView>("showSecondStep", AddToEndStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.showSecondStep()
        }
    }

    inner class HideLoadingCommand : ViewCommand<AuthDetailsFragmentView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.hideLoading()
        }
    }

    /**
     * Queued like the steps rather than run once.
     */
    inner class SetResultOkCommand : ViewCommand<AuthDetailsFragmentView>("setResultOk", AddToEndStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.setResultOk()
        }
    }

    inner class ShowLoadingCommand : ViewCommand<AuthDetailsFragmentView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.showLoading()
        }
    }

    /**
     * The text is kept so a view attaching later shows the same message, once.
     */
    inner class ShowSnackbarCommand(@JvmField val text: String) : ViewCommand<AuthDetailsFragmentView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.showSnackbar(text)
        }
    }

    /**
     * Follows ShowSnackbarCommand: the text is stored so it can be replayed once to a view that
     * attaches later.
     */
    inner class ShowAlertCommand(@JvmField val text: String) : ViewCommand<AuthDetailsFragmentView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AuthDetailsFragmentView) {
            view.showAlert(text)
        }
    }
}
