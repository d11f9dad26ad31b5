/*
 * Queues and forwards every ChoosePlaylistDetailsView call through Moxy's command queue. Each
 * override wraps its arguments in a command and passes it to mViewCommands.beforeApply, which
 * records it according to the command's strategy. It then calls each attached view and finally
 * calls afterApply. When no view is attached, the method returns right after beforeApply, so the
 * command waits in the queue for the next view that attaches. The nested command classes carry the
 * arguments and the strategy used for that replay.
 */
package kg.o.music.presentation.mvp.chooseplaylistdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

import kg.o.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel

/**
 * Implementing the view interface lets the presenter call viewState exactly as if it were the
 * view.
 */
class `ChoosePlaylistDetailsView$$State` : MvpViewState<ChoosePlaylistDetailsView>(), ChoosePlaylistDetailsView {

    override fun successForOnce() {
        val command = SuccessForOnceCommand()
        // The command is queued first, whether or not a view is attached, so no call is lost while
        // the screen is being recreated.
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, which is the step that drops one-shot commands from the
        // queue, so those commands stay queued for the next view.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.successForOnce()
        }

        // For AddToEnd commands afterApply keeps the command, so this success call is also
        // replayed to a view that attaches later.
        mViewCommands.afterApply(command)
    }

    override fun successForMany() {
        val command = SuccessForManyCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.successForMany()
        }

        mViewCommands.afterApply(command)
    }

    override fun showAlert(text: String) {
        // The text is captured in the command, so a view attaching later shows the same message,
        // once.
        val command = ShowAlertCommand(text)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAlert(text)
        }

        mViewCommands.afterApply(command)
    }

    override fun showLoadingSecond() {
        val command = ShowLoadingSecondCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLoadingSecond()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideLoadingSecond() {
        val command = HideLoadingSecondCommand()
        // hideLoadingSecond is queued after showLoadingSecond instead of cancelling it, so a later
        // view replays both in order and ends with the loader hidden.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.hideLoadingSecond()
        }

        mViewCommands.afterApply(command)
    }

    override fun showNewPlaylistDialog() {
        val command = ShowNewPlaylistDialogCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showNewPlaylistDialog()
        }

        mViewCommands.afterApply(command)
    }

    override fun showContent(model: PlaylistsDataUIModel) {
        // The UI model is held inside the command, so a replay shows the same playlists without a
        // new load.
        val command = ShowContentCommand(model)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showContent(model)
        }

        mViewCommands.afterApply(command)
    }

    override fun showLoading() {
        val command = ShowLoadingCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLoading()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideLoading() {
        // After a successful load the queue holds showLoading, hideLoading and showContent, which
        // a new view replays in that order, ending with content and no loader.
        val command = HideLoadingCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.hideLoading()
        }

        mViewCommands.afterApply(command)
    }

    override fun showNoInternet() {
        // This command is AddToEnd, so the offline state stays queued and reappears on a recreated
        // view, unlike the one-shot snackbar.
        val command = ShowNoInternetCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showNoInternet()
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

    /**
     * One-shot: the text goes to the views attached at the call, or to the next one to attach, and
     * is then dropped, so it is not shown again.
     */
    class ShowSnackbarCommand(val text: String) : ViewCommand<ChoosePlaylistDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showSnackbar(text)
        }
    }

    /**
     * The first constructor argument is the tag Moxy stores with the command; the strategy class
     * decides how the queue keeps or drops it.
     */
    class ShowNoInternetCommand : ViewCommand<ChoosePlaylistDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showNoInternet()
        }
    }

    class HideLoadingCommand : ViewCommand<ChoosePlaylistDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ChoosePlaylistDetailsView) {
            view.hideLoading()
        }
    }

    class ShowLoadingCommand : ViewCommand<ChoosePlaylistDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showLoading()
        }
    }

    class ShowContentCommand(val model: PlaylistsDataUIModel) : ViewCommand<ChoosePlaylistDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showContent(model)
        }
    }

    /**
     * Like the alert, the dialog request is one-shot, so a recreated view does not reopen a dialog
     * that was already shown.
     */
    class ShowNewPlaylistDialogCommand : ViewCommand<ChoosePlaylistDetailsView>("showNewPlaylistDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showNewPlaylistDialog()
        }
    }

    class HideLoadingSecondCommand : ViewCommand<ChoosePlaylistDetailsView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: ChoosePlaylistDetailsView) {
            view.hideLoadingSecond()
        }
    }

    class ShowLoadingSecondCommand : ViewCommand<ChoosePlaylistDetailsView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showLoadingSecond()
        }
    }

    class ShowAlertCommand(val text: String) : ViewCommand<ChoosePlaylistDetailsView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ChoosePlaylistDetailsView) {
            view.showAlert(text)
        }
    }

    class SuccessForManyCommand : ViewCommand<ChoosePlaylistDetailsView>("successForMany", AddToEndStrategy::class.java) {
        override fun apply(view: ChoosePlaylistDetailsView) {
            view.successForMany()
        }
    }

    /**
     * Both success commands are AddToEnd, so a view that attaches after the request finished still
     * receives the success call.
     */
    class SuccessForOnceCommand : ViewCommand<ChoosePlaylistDetailsView>("successForOnce", AddToEndStrategy::class.java) {
        override fun apply(view: ChoosePlaylistDetailsView) {
            view.successForOnce()
        }
    }
}
