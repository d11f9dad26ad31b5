/*
 * Records every view call from the presenter as a command object and keeps it in a queue, so a
 * view that attaches later can have the queue replayed to it. Each public method builds its
 * command, gives it to mViewCommands.beforeApply, then calls the same method on each attached view
 * in mViews, and finally calls afterApply. The inner command classes store the call's arguments,
 * and each names a Moxy strategy that decides what stays queued. AddToEndStrategy keeps every
 * call, AddToEndSingleStrategy keeps only the newest of its class, and OneExecutionStateStrategy
 * drops a command once it has been applied.
 */
package kg.o.music.presentation.mvp.compilationdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.CompilationDataUIModel

/**
 * The state shared by all methods is mViews, the attached views, and mViewCommands, the command
 * queue, both inherited from MvpViewState.
 */
class `CompilationDetailsView$$State` : MvpViewState<CompilationDetailsView>(), CompilationDetailsView {

    override fun showCompilationMenu(compilation: CompilationModel) {
        val command = ShowCompilationMenuCommand(compilation)
        // beforeApply runs before the empty-view check, so the call is queued even when no view is
        // attached and can be replayed on the next attach.
        mViewCommands.beforeApply(command)

        // With no view attached the method stops here. The command stays queued, and afterApply is
        // not reached for it.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Live calls go straight to each view. A command's apply is used only when the queue is
        // replayed to a view that attaches.
        for (view in mViews) {
            view.showCompilationMenu(compilation)
        }

        // This runs only after the call has reached at least one view. OneExecutionStateStrategy
        // removes the command here, so it is not shown again.
        mViewCommands.afterApply(command)
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(id, melody)
        // OneExecutionStateStrategy is removed in afterApply, so a menu requested while no view is
        // attached waits in the queue for the next view.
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
     * Dialog and menu commands also leave the queue once shown, so they do not appear again when a
     * view attaches again.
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

    override fun setTitle(title: String, subtitle: String) {
        val command = SetTitleCommand(title, subtitle)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTitle(title, subtitle)
        }

        // AddToEndStrategy does nothing in afterApply, so the title command stays queued after it
        // has been shown.
        mViewCommands.afterApply(command)
    }

    /**
     * Only the latest progress update is kept. A view that attaches after 100 updates receives
     * one updatePlayerProgress call, with the latest value.
     */
    override fun updatePlayerProgress(progress: Int) {
        val command = UpdatePlayerProgressCommand(progress)
        // AddToEndSingleStrategy removes earlier queued commands of the same class before adding
        // this one at the end, so the progress command moves behind any commands queued after its
        // older copies.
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
        // Every mini-player toggle stays queued. Calls with true, then false, then true replay as
        // three calls in that order, and the view ends enabled.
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

    override fun setPLayingTrackPosition(position: Int) {
        // Each position is queued in turn. After positions 3 and then 7, a new view gets
        // setPLayingTrackPosition(3) and then (7).
        val command = SetPLayingTrackPositionCommand(position)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPLayingTrackPosition(position)
        }

        mViewCommands.afterApply(command)
    }

    override fun setShuffle(isEnabled: Boolean) {
        val command = SetShuffleCommand(isEnabled)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setShuffle(isEnabled)
        }

        mViewCommands.afterApply(command)
    }

    override fun showContent(model: CompilationDataUIModel) {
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
        // showLoading and hideLoading both stay queued in call order. A view attaching after both
        // replays showLoading and then hideLoading, so it ends with loading hidden.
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

    override fun showNoInternet() {
        // With AddToEndStrategy this call stays queued, so every view that attaches later is shown
        // the no-internet state again.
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
     * A snackbar made while no view is attached shows once on the next attach, then leaves the queue.
     */
    override fun showSnackbar(message: String) {
        val command = ShowSnackbarCommand(message)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showSnackbar(message)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The tag string only matters to tag-based strategies. OneExecutionStateStrategy drops the
     * command once it has been applied, whatever its tag.
     */
    inner class ShowSnackbarCommand constructor(
            val message: String) : ViewCommand<CompilationDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        /**
         * This applies the stored call on the view that attaches first after it was recorded.
         */
        override fun apply(view: CompilationDetailsView) {
            view.showSnackbar(message)
        }
    }

    inner class ShowNoInternetCommand constructor() : ViewCommand<CompilationDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.showNoInternet()
        }
    }

    inner class HideLoadingCommand constructor() : ViewCommand<CompilationDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand constructor() : ViewCommand<CompilationDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.showLoading()
        }
    }

    /**
     * The command keeps the same model object it was given, and replay passes that object to the
     * view.
     */
    inner class ShowContentCommand constructor(
            val model: CompilationDataUIModel) : ViewCommand<CompilationDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.showContent(model)
        }
    }

    inner class SetShuffleCommand constructor(
            val isEnabled: Boolean) : ViewCommand<CompilationDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.setShuffle(isEnabled)
        }
    }

    inner class SetPLayingTrackPositionCommand constructor(
            val position: Int) : ViewCommand<CompilationDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetPLayingCommand constructor(
            val isPLaying: Boolean) : ViewCommand<CompilationDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetMiniPLayerCommand constructor(
            val isEnabled: Boolean) : ViewCommand<CompilationDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    /**
     * AddToEndSingleStrategy matches earlier commands by this class, so a new progress value
     * replaces only other UpdatePlayerProgressCommand entries.
     */
    inner class UpdatePlayerProgressCommand constructor(
            val progress: Int) : ViewCommand<CompilationDetailsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    /**
     * A replay calls setTitle once for each queued title, in order, and the most recent title
     * comes last.
     */
    inner class SetTitleCommand constructor(
            val title: String,
            val subtitle: String) : ViewCommand<CompilationDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    /**
     * The target value is stored unchanged and passed back to showAuthDialog when the command is
     * applied.
     */
    inner class ShowAuthDialogCommand constructor(
            val target: Int) : ViewCommand<CompilationDetailsView>("showAuthDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.showAuthDialog(target)
        }
    }

    /**
     * The id and the melody are kept as separate fields, and a replay passes both back in the same
     * order as the live call.
     */
    inner class ShowMelodyMenuCommand constructor(
            val id: Long,
            val melody: MelodyModel) : ViewCommand<CompilationDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: CompilationDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowCompilationMenuCommand constructor(
            val compilation: CompilationModel) : ViewCommand<CompilationDetailsView>("showCompilationMenu", OneExecutionStateStrategy::class.java) {
        /**
         * This runs only when the queue is replayed to an attaching view, after which the strategy
         * removes the command.
         */
        override fun apply(view: CompilationDetailsView) {
            view.showCompilationMenu(compilation)
        }
    }
}
