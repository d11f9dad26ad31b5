/*
 * Mirrors every MelodyListDetailsView call into Moxy's command queue, mViewCommands, and then into
 * the views held in mViews; both come from MvpViewState and are shared by all methods. Each public
 * method builds an inner command that holds its arguments, and the command's strategy decides what
 * stays queued for replay. AddToEndStrategy keeps every call in order, AddToEndSingleStrategy
 * keeps only the newest progress update, and OneExecutionStateStrategy drops the dialog, menu and
 * snackbar commands once they have run. Live calls reach views through the loop in each method,
 * while each command's apply method is what replays them later.
 */
package kg.o.music.presentation.mvp.melodylistdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.MelodyListDataUIModel

/**
 * Stands between the presenter and its views. Each call is recorded as a command, then forwarded
 * to every attached view. A view that attaches later gets the recorded commands replayed, so calls
 * made while no view is attached still reach it.
 */
class `MelodyListDetailsView$$State` : MvpViewState<MelodyListDetailsView>(), MelodyListDetailsView {

    override fun showContent(model: MelodyListDataUIModel) {
        // The command keeps a reference to model, not a copy, so a replay hands the view the same
        // object the presenter passed here.
        val cmd = ShowContentCommand(model)
        // Must run before the empty-view check below. The strategy records the command even when
        // no view is attached, which is what lets a later view receive it.
        mViewCommands.beforeApply(cmd)

        // Never read uninitialized. The returns inside the inline let leave the whole method, so
        // the loop runs only after views has been assigned.
        lateinit var views: MutableSet<MelodyListDetailsView>
        // The lambda ends in an if whose branches either assign or return, so it yields Unit and
        // never null; the trailing ?: return therefore fires only when mViews itself is null.
        mViews?.let {
            if (!it.isEmpty()){
                // views points to the same set object as mViews, not a copy of it.
                views = it
            } else {
                // With no views attached the method ends here, so afterApply is skipped and the
                // command exists only in the recorded queue.
                return
            }
        } ?: return

        // Views are called in the set's iteration order. If one throws, the rest are not called
        // and afterApply is skipped, so the command stays as beforeApply left it.
        for (view in views){
            view.showContent(model)
        }

        // Reached only when at least one view received the call.
        mViewCommands.afterApply(cmd)

    }

    /**
     * Every method below keeps the same order as showContent: record, return if no view is
     * attached, forward to each view, then afterApply.
     */
    override fun showLoading() {
        // Under AddToEndStrategy each call appends an entry and nothing removes it. So showLoading
        // followed by hideLoading leaves both queued, and a view attaching afterwards replays show
        // then hide, ending with loading hidden.
        val cmd = ShowLoadingCommand()
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.showLoading()
        }

        mViewCommands.afterApply(cmd)

    }

    override fun hideLoading() {
        // Tied to showLoading only by queue order: the two commands have different tags, so
        // neither one's strategy removes the other.
        val cmd = HideLoadingCommand()
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.hideLoading()
        }

        mViewCommands.afterApply(cmd)

    }

    override fun showNoInternet() {
        // Kept in the queue like the loading commands. If showNoInternet is followed by
        // showContent, a late view replays both in that order.
        val cmd = ShowNoInternetCommand()
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.showNoInternet()
        }

        mViewCommands.afterApply(cmd)

    }

    /**
     * Recorded after any earlier showContent, so on replay each extra page is applied after the
     * first page, in the order the pages arrived.
     */
    override fun showContentMore(model: MelodyListDataUIModel) {
        // If one showContent and two showContentMore calls are made, three entries are queued, and
        // a late view rebuilds the list by replaying all three.
        val cmd = ShowContentMoreCommand(model)
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.showContentMore(model)
        }

        mViewCommands.afterApply(cmd)

    }

    override fun showLoadingMore() {
        // Each call adds one entry that stays, so after five calls a view attaching later receives
        // showLoadingMore five times during replay.
        val cmd = ShowLoadingMoreCommand()
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.showLoadingMore()
        }

        mViewCommands.afterApply(cmd)

    }

    override fun hideLoadingMore() {
        // hideLoadingMore has its own tag and class, so it does not cancel a queued
        // showLoadingMore; both stay and replay in call order.
        val cmd = HideLoadingMoreCommand()
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.hideLoadingMore()
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Under OneExecutionStateStrategy this command leaves the queue once it is shown. A view that
     * attaches later does not show the error dialog again, and the same holds for showAuthDialog,
     * showMelodyMenu and showSnackbar.
     */
    override fun showErrorDialog() {
        // This command takes no arguments, so two calls made while no view is attached queue two
        // separate entries, and the view that attaches receives showErrorDialog twice.
        val cmd = ShowErrorDialogCommand()
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.showErrorDialog()
        }

        mViewCommands.afterApply(cmd)
    }

    override fun finishLoadingMore() {
        // Tagged finishLoadingMore under AddToEndStrategy, so unlike the error dialog it stays
        // queued after a view has run it.
        val cmd = FinishLoadingMoreCommand()
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.finishLoadingMore()
        }

        mViewCommands.afterApply(cmd)
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        // Both menu overloads become one-shot commands; while views are attached, afterApply
        // removes this entry right after the loop.
        val cmd = ShowMelodyMenuCommand(id, melody)
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.showMelodyMenu(id, melody)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel, position: Int) {
        // Uses its own command class so the position argument is replayed along with id and
        // melody.
        val cmd = ShowMelodyMenu1Command(id, melody, position)
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.showMelodyMenu(id, melody, position)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun showAuthDialog(target: Int) {
        // target is stored unchanged in the command, so a view attaching later gets the same value
        // the presenter passed.
        val cmd = ShowAuthDialogCommand(target)
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.showAuthDialog(target)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun showSnackbar(text: String) {
        // Like the error dialog, a snackbar queued while no view is attached is shown once the
        // next view attaches, and then dropped.
        val cmd = ShowSnackbarCommand(text)
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.showSnackbar(text)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun setTitle(title: String, subtitle: String) {
        // Every setTitle call stays queued in order. After setTitle("A", ...) and then
        // setTitle("B", ...), a late view applies A and then B, ending on B.
        val cmd = SetTitleCommand(title, subtitle)
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.setTitle(title, subtitle)
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Each progress update replaces the last under AddToEndSingleStrategy. A view attaching later
     * gets the newest value only.
     */
    override fun updatePlayerProgress(progress: Int) {
        val cmd = UpdatePlayerProgressCommand(progress)
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.updatePlayerProgress(progress)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        // The mini-player, playing, track-position and shuffle setters all use AddToEndStrategy,
        // so a late view replays their whole history. setMiniPLayer(true) followed by
        // setMiniPLayer(false) replays both and ends with false.
        val cmd = SetMiniPLayerCommand(isEnabled)
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.setMiniPLayer(isEnabled)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun setPLaying(isPLaying: Boolean) {
        val cmd = SetPLayingCommand(isPLaying)
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.setPLaying(isPLaying)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun setPLayingTrackPosition(position: Int) {
        // Each track change adds an entry. Positions 0, 3 and 7 set in turn are replayed in that
        // order, so 7 is applied last.
        val cmd = SetPLayingTrackPositionCommand(position)
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.setPLayingTrackPosition(position)
        }

        mViewCommands.afterApply(cmd)
    }

    override fun setShuffle(isEnabled: Boolean) {
        val cmd = SetShuffleCommand(isEnabled)
        mViewCommands.beforeApply(cmd)

        lateinit var views: MutableSet<MelodyListDetailsView>
        mViews?.let {
            if (!it.isEmpty()){
                views = it
            } else {
                return
            }
        } ?: return

        for (view in views){
            view.setShuffle(isEnabled)
        }

        mViewCommands.afterApply(cmd)
    }

    /**
     * Each command captures its arguments at call time and replays them unchanged in apply. The
     * name string is the tag strategies use to identify the command. The state commands use
     * AddToEndStrategy.
     */
    inner class ShowContentCommand(val model: MelodyListDataUIModel): ViewCommand<MelodyListDetailsView>("showContent", AddToEndStrategy::class.java) {
        /**
         * Used only when Moxy replays the queue; the live path in showContent calls the view
         * directly, not through apply.
         */
        override fun apply(view: MelodyListDetailsView) {
            view.showContent(model)
        }
    }

    inner class ShowLoadingCommand: ViewCommand<MelodyListDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand: ViewCommand<MelodyListDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand: ViewCommand<MelodyListDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showNoInternet()
        }
    }

    /**
     * Each page's model is held in its own command, so every appended page keeps its own data for
     * replay.
     */
    inner class ShowContentMoreCommand(val model: MelodyListDataUIModel): ViewCommand<MelodyListDetailsView>("showContentMore", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showContentMore(model)
        }
    }

    inner class ShowLoadingMoreCommand: ViewCommand<MelodyListDetailsView>("showLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showLoadingMore()
        }
    }

    inner class HideLoadingMoreCommand: ViewCommand<MelodyListDetailsView>("hideLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.hideLoadingMore()
        }
    }

    inner class ShowErrorDialogCommand: ViewCommand<MelodyListDetailsView>("showErrorDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showErrorDialog()
        }
    }

    inner class FinishLoadingMoreCommand: ViewCommand<MelodyListDetailsView>("finishLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.finishLoadingMore()
        }
    }

    /**
     * Stores id and melody so the menu can be rebuilt for a view that attaches before this
     * one-shot entry has run.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel): ViewCommand<MelodyListDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * Backs the three-argument showMelodyMenu overload. The suffix only keeps the class name
     * distinct; the tag stays "showMelodyMenu", shared with ShowMelodyMenuCommand.
     */
    inner class ShowMelodyMenu1Command(val id: Long, val melody: MelodyModel, val position: Int): ViewCommand<MelodyListDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showMelodyMenu(id, melody, position)
        }
    }

    inner class ShowAuthDialogCommand(val target: Int): ViewCommand<MelodyListDetailsView>("showAuthDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showAuthDialog(target)
        }
    }

    inner class ShowSnackbarCommand(val text: String): ViewCommand<MelodyListDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.showSnackbar(text)
        }
    }

    inner class SetTitleCommand(val title: String, val subtitle: String): ViewCommand<MelodyListDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    /**
     * AddToEndSingleStrategy removes the queued progress command before appending this one. Calls
     * with 10, 40 and 75 made while no view is attached leave one entry, and a new view receives
     * only 75.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int): ViewCommand<MelodyListDetailsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean): ViewCommand<MelodyListDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean): ViewCommand<MelodyListDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.setPLaying(isPLaying)
        }
    }


    inner class SetPLayingTrackPositionCommand(val position: Int): ViewCommand<MelodyListDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetShuffleCommand(val isEnabled: Boolean): ViewCommand<MelodyListDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: MelodyListDetailsView) {
            view.setShuffle(isEnabled)
        }
    }
}
