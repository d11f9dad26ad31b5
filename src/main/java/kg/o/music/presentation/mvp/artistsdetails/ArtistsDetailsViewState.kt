/*
 * Implements ArtistsDetailsView as a recorder. Each method wraps its arguments in a command, hands
 * it to the command queue, forwards the call to every attached view and then tells the queue that
 * it was applied. Views that attach later get the queued commands replayed, so the presenter can
 * call the view state before any screen exists. Each command is an inner class, and its strategy
 * decides how long it stays in the queue.
 */
package kg.o.music.presentation.mvp.artistsdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

/**
 * Records each view call as a command and forwards it to attached views. State commands use
 * AddToEndStrategy, so every call is kept and replayed in order to a view that attaches later;
 * menus, the auth dialog and snackbars are dropped once shown, and progress keeps its latest.
 */
class `ArtistsDetailsView$$State` : MvpViewState<ArtistsDetailsView>(), ArtistsDetailsView {
    /**
     * Every method below follows the same three steps, and the order matters because the queue
     * must hold the command even when no view is attached to receive it.
     */
    override fun setTitle(title: String, subtitle: String) {
        val command = SetTitleCommand(title, subtitle)
        // Queuing comes first, so with no view attached the title is still stored and shown when a
        // view attaches.
        mViewCommands.beforeApply(command)

        // With no view attached, afterApply is skipped and the command stays in the queue as
        // beforeApply left it.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTitle(title, subtitle)
        }

        // This runs only after every view has received the call, and for one-execution commands
        // this is the step that drops them.
        mViewCommands.afterApply(command)
    }

    override fun updatePlayerProgress(progress: Int) {
        // Each progress update replaces the last: 100 calls leave one queued command, the latest.
        val command = UpdatePlayerProgressCommand(progress)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updatePlayerProgress(progress)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Under AddToEndStrategy each toggle is kept, so calls with true, false, true replay as three
     * calls in that order and the view ends enabled.
     */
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

    /**
     * Playing state is queued the same way, so the last such call in the queue decides what a
     * newly attached view shows.
     */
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

    /**
     * If no view is attached, the snackbar stays queued, the first view to attach shows it once,
     * and then it is dropped.
     */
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
     * Like the snackbar, the menu is shown once, and a view that attaches after that does not get
     * it again.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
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

    /**
     * The auth dialog for a target is also replayed at most once.
     */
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
     * The model is queued and forwarded unchanged.
     */
    override fun showContent(model: ArtistsDataUIModel) {
        // Every content model is kept, so a view that attaches again replays each loaded list in
        // order, not only the latest.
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

    /**
     * A view attaching later replays showLoading, showContent and hideLoading in the order they
     * were called, so it ends with loading hidden.
     */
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

    /**
     * Kept under AddToEndStrategy, so a later view also sees the no-internet state after any
     * loading calls made before it.
     */
    override fun showNoInternet() {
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

    /**
     * The string given to ViewCommand is the command's tag, and the strategy class sets how the
     * queue keeps the command.
     */
    inner class ShowNoInternetCommand :
        ViewCommand<ArtistsDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsDetailsView) {
            view.showNoInternet()
        }
    }

    inner class HideLoadingCommand :
        ViewCommand<ArtistsDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand :
        ViewCommand<ArtistsDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsDetailsView) {
            view.showLoading()
        }
    }

    inner class ShowContentCommand(val model: ArtistsDataUIModel) :
        ViewCommand<ArtistsDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsDetailsView) {
            view.showContent(model)
        }
    }

    /**
     * OneExecutionStateStrategy removes the command after it runs once on a view, whether that
     * happens at call time or on replay.
     */
    inner class ShowAuthDialogCommand(val target: Int) :
        ViewCommand<ArtistsDetailsView>("showAuthDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistsDetailsView) {
            view.showAuthDialog(target)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) :
        ViewCommand<ArtistsDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistsDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowSnackbarCommand(val text: String) :
        ViewCommand<ArtistsDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistsDetailsView) {
            view.showSnackbar(text)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) :
        ViewCommand<ArtistsDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) :
        ViewCommand<ArtistsDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class UpdatePlayerProgressCommand(val progress: Int) :
        ViewCommand<ArtistsDetailsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ArtistsDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    /**
     * Titles use AddToEndStrategy, unlike progress, so every setTitle call stays queued and
     * replays in order.
     */
    inner class SetTitleCommand(val title: String, val subtitle: String) :
        ViewCommand<ArtistsDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistsDetailsView) {
            view.setTitle(title, subtitle)
        }
    }
}
