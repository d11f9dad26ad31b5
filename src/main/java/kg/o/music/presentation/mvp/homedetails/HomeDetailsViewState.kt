/*
 * Implements HomeDetailsView by turning each call into a command object, queueing it in the
 * inherited mViewCommands and forwarding it to every view in mViews. All nine methods follow the
 * same order: build the command, call beforeApply so its strategy places it in the queue, call
 * each attached view, then call afterApply. Each inner command class stores the call's arguments
 * and names a strategy class, and its apply replays the same call on a view. Views attached later
 * receive what the queue still holds, so the strategies decide what a new view sees.
 */
package kg.o.music.presentation.mvp.homedetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

class `HomeDetailsView$$State`: MvpViewState<HomeDetailsView>(), HomeDetailsView {

    override fun userAuthorized(msisdn: String) {
        val command = UserAuthorizedCommand(msisdn)
        // beforeApply runs before the empty-view check, so the call is queued even while no view
        // is attached and is replayed to the next view that attaches.
        mViewCommands.beforeApply(command)
        // With no attached view this returns before afterApply, so a one-execution command stays
        // queued until some view has received it.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.userAuthorized(msisdn)
        }

        // afterApply lets the strategy act after delivery: a OneExecutionStateStrategy command is
        // removed here, while AddToEnd commands stay in the queue.
        mViewCommands.afterApply(command)
    }

    override fun userUnauthorized() {
        val command = UserUnauthorizedCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.userUnauthorized()
        }

        mViewCommands.afterApply(command)
    }

    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showSnackbar(text)
        }

        mViewCommands.afterApply(command)
    }

    override fun setTitle(title: String, subtitle: String) {
        val command = SetTitleCommand(title, subtitle)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTitle(title, subtitle)
        }

        mViewCommands.afterApply(command)
    }

    override fun updatePlayerProgress(progress: Int) {
        val command = UpdatePlayerProgressCommand(progress)
        // AddToEndSingleStrategy removes the older progress command in beforeApply, so the queue
        // never holds more than one progress value.
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updatePlayerProgress(progress)
        }

        mViewCommands.afterApply(command)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        val command = SetMiniPLayerCommand(isEnabled)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setMiniPLayer(isEnabled)
        }

        mViewCommands.afterApply(command)
    }

    override fun setPLaying(isPLaying: Boolean) {
        val command = SetPLayingCommand(isPLaying)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPLaying(isPLaying)
        }

        mViewCommands.afterApply(command)
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        // The id and the melody are stored in the command, so a view that attaches later still
        // gets the menu once.
        val command = ShowMelodyMenuCommand(id, melody)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showMelodyMenu(id, melody)
        }

        mViewCommands.afterApply(command)
    }

    override fun showAuthDialog(target: Int) {
        val command = ShowAuthDialogCommand(target)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAuthDialog(target)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The state commands use AddToEndStrategy, so each call is appended to the queue and
     * replayed, in call order, to each newly attached view.
     */
    inner class UserAuthorizedCommand(val msisdn: String)
        : ViewCommand<HomeDetailsView>("userAuthorized", AddToEndStrategy::class.java) {

        /**
         * apply is used for replay and passes the stored msisdn unchanged.
         */
        override fun apply(view: HomeDetailsView) {
            view.userAuthorized(msisdn)
        }

    }

    /**
     * Carries no data. Because both auth commands use AddToEnd, authorizing and then unauthorizing
     * replays both calls in that order, so a new view ends unauthorized.
     */
    inner class UserUnauthorizedCommand
        : ViewCommand<HomeDetailsView>("userUnauthorized", AddToEndStrategy::class.java) {

        override fun apply(view: HomeDetailsView) {
            view.userUnauthorized()
        }

    }

    /**
     * A snackbar is queued until a view has shown it, so a newly attached view does not show it
     * again.
     */
    inner class ShowSnackbarCommand(val text: String)
        : ViewCommand<HomeDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {

        override fun apply(view: HomeDetailsView) {
            view.showSnackbar(text)
        }

    }

    /**
     * The fields keep the interface's parameter order: the title, then the subtitle.
     */
    inner class SetTitleCommand(val title: String, val subtitle: String)
        : ViewCommand<HomeDetailsView>("setTitle", AddToEndStrategy::class.java) {

        override fun apply(view: HomeDetailsView) {
            view.setTitle(title, subtitle)
        }

    }

    /**
     * Each progress call replaces the last command. For example, updates 10, 50 and 90 replay as
     * 90.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int)
        : ViewCommand<HomeDetailsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: HomeDetailsView) {
            view.updatePlayerProgress(progress)
        }

    }

    /**
     * Every toggle is appended. For example, enabling, then disabling, then enabling replays three
     * calls, and a new view ends with the mini player enabled. The queue grows with each call.
     */
    inner class SetMiniPLayerCommand(val isEnabled: Boolean)
        : ViewCommand<HomeDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {

        override fun apply(view: HomeDetailsView) {
            view.setMiniPLayer(isEnabled)
        }

    }

    /**
     * This works like the mini player command: each play or pause call is appended, so the last
     * call queued decides the state a new view ends in.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean)
        : ViewCommand<HomeDetailsView>("setPLaying", AddToEndStrategy::class.java) {

        override fun apply(view: HomeDetailsView) {
            view.setPLaying(isPLaying)
        }

    }

    /**
     * Runs once, like the snackbar. The command holds a reference to the melody until a view
     * receives it.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel)
        : ViewCommand<HomeDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {

        override fun apply(view: HomeDetailsView) {
            view.showMelodyMenu(id, melody)
        }

    }

    /**
     * Also one-execution, so once a view has shown the auth dialog for a target, it does not
     * reopen when the view reattaches.
     */
    inner class ShowAuthDialogCommand(val target: Int)
        : ViewCommand<HomeDetailsView>("showAuthDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: HomeDetailsView) {
            view.showAuthDialog(target)
        }

    }

}
