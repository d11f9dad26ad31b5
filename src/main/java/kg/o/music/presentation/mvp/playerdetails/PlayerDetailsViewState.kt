/*
 * Records every PlayerDetailsView call as a Moxy ViewCommand in mViewCommands and then forwards it
 * to each attached view in mViews. Each method follows the same order: beforeApply queues the
 * command, the arguments go directly to the attached views, and afterApply lets the command's
 * strategy trim the queue. The strategy on each command class decides what survives for views that
 * attach later. Progress uses AddToEndSingleStrategy. The snackbar, melody menu and auth dialog
 * use OneExecutionStateStrategy, and the other calls use AddToEndStrategy.
 */
package kg.o.music.presentation.mvp.playerdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Moxy view state for PlayerDetailsView. Each method records a command with AddToEndStrategy, so
 * the queue keeps every call in order. A view that attaches later receives all of them again, not
 * just the latest; but progress keeps only its latest call, and snackbars, the menu and the auth
 * dialog leave the queue once shown.
 */
class `PlayerDetailsView$$State` : MvpViewState<PlayerDetailsView>(), PlayerDetailsView {
    /**
     * AddToEndSingleStrategy drops any earlier progress command before appending, so only the
     * newest pair is kept. For example, calls with (1000, 180000), (2000, 180000) and (3000,
     * 180000) leave one queued command holding 3000.
     */
    override fun updateProgress(currentProgress: Long, duration: Long) {
        val updateProgressCommand = UpdateProgressCommand(currentProgress, duration)
        // Queuing happens before the attached-view check, so a call made while no view is attached
        // still lands in the queue, and the next view to attach receives it.
        mViewCommands.beforeApply(updateProgressCommand)

        // This early return skips afterApply. For the AddToEnd strategies that changes nothing,
        // because the command was already queued by beforeApply.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.updateProgress(currentProgress, duration)
        }

        // afterApply lets the strategy adjust the queue after delivery. AddToEndSingleStrategy
        // leaves it unchanged, so the latest command remains for later views.
        mViewCommands.afterApply(updateProgressCommand)
    }

    /**
     * With AddToEndStrategy every call stays queued. If the presenter calls setPlaying with true,
     * false and then true while detached, a new view replays all three in order and ends up in the
     * playing state.
     */
    override fun setPlaying(isPlaying: Boolean) {
        val setPlayingCommand = SetPlayingCommand(isPlaying)
        mViewCommands.beforeApply(setPlayingCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPlaying(isPlaying)
        }

        mViewCommands.afterApply(setPlayingCommand)
    }

    override fun setTrackInfo(title: String, subtitle: String, pictureUrl: String) {
        val setTrackInfoCommand = SetTrackInfoCommand(title, subtitle, pictureUrl)
        mViewCommands.beforeApply(setTrackInfoCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTrackInfo(title, subtitle, pictureUrl)
        }

        mViewCommands.afterApply(setTrackInfoCommand)
    }

    /**
     * OneExecutionStateStrategy keeps the command queued until afterApply runs. With no view
     * attached, the early return leaves it queued, so the snackbar appears on the next attach.
     * With a view attached, afterApply removes it, so it is not shown again after a reattach.
     */
    override fun showSnackbar(text: String) {
        val showSnackbarCommand = ShowSnackbarCommand(text)
        mViewCommands.beforeApply(showSnackbarCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showSnackbar(text)
        }

        mViewCommands.afterApply(showSnackbarCommand)
    }

    override fun setRepeated(isRepeated: Boolean) {
        val setRepeatedCommand = SetRepeatedCommand(isRepeated)
        mViewCommands.beforeApply(setRepeatedCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setRepeated(isRepeated)
        }

        mViewCommands.afterApply(setRepeatedCommand)
    }

    override fun setShuffle(isShuffled: Boolean) {
        val setShuffleCommand = SetShuffleCommand(isShuffled)
        mViewCommands.beforeApply(setShuffleCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setShuffle(isShuffled)
        }

        mViewCommands.afterApply(setShuffleCommand)
    }

    override fun setHasNextPrev(hasPrev: Boolean, hasNext: Boolean) {
        val setHasNextPrevCommand = SetHasNextPrevCommand(hasPrev, hasNext)
        mViewCommands.beforeApply(setHasNextPrevCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setHasNextPrev(hasPrev, hasNext)
        }

        mViewCommands.afterApply(setHasNextPrevCommand)
    }

    /**
     * The command carries no fields. Under AddToEndStrategy each call adds another entry, so two
     * calls replay setResultOk twice on a later attach.
     */
    override fun setResultOk() {
        val setResultOkCommand = SetResultOkCommand()
        mViewCommands.beforeApply(setResultOkCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setResultOk()
        }

        mViewCommands.afterApply(setResultOkCommand)
    }

    /**
     * The command keeps the id and the melody object, so a delivery deferred until a view attaches
     * uses the same values. Like the snackbar, it leaves the queue only after afterApply runs with
     * a view attached.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val showMelodyMenuCommand = ShowMelodyMenuCommand(id, melody)
        mViewCommands.beforeApply(showMelodyMenuCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showMelodyMenu(id, melody)
        }

        mViewCommands.afterApply(showMelodyMenuCommand)
    }

    /**
     * The target Int is passed through unchanged. The dialog command follows the same one-time
     * rule as the snackbar and the melody menu.
     */
    override fun showAuthDialog(target: Int) {
        val showAuthDialogCommand = ShowAuthDialogCommand(target)
        mViewCommands.beforeApply(showAuthDialogCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAuthDialog(target)
        }

        mViewCommands.afterApply(showAuthDialogCommand)
    }

    /**
     * Each favorite call stays queued, so replay walks through every toggle and leaves the view on
     * the last value passed.
     */
    override fun favorite(favorite: Boolean) {
        val favoriteCommand = FavoriteCommand(favorite)
        mViewCommands.beforeApply(favoriteCommand)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.favorite(favorite)
        }

        mViewCommands.afterApply(favoriteCommand)
    }

    /**
     * Captures the call's arguments so replay passes the same values. The tag string matches the
     * method name.
     */
    inner class UpdateProgressCommand internal constructor(
            val currentProgress: Long, val duration: Long
    ) : ViewCommand<PlayerDetailsView>("updateProgress", AddToEndSingleStrategy::class.java) {

        /**
         * Replay calls apply instead of the direct loop in updateProgress. It must pass the same
         * arguments in the same order so that late views and already-attached views end in the
         * same state.
         */
        override fun apply(mvpView: PlayerDetailsView) {
            mvpView.updateProgress(currentProgress, duration)
        }
    }


    /**
     * The tag string matches the method name.
     */
    inner class SetPlayingCommand internal constructor(
            val isPlaying: Boolean
    ) : ViewCommand<PlayerDetailsView>("setPlaying", AddToEndStrategy::class.java) {

        override fun apply(mvpView: PlayerDetailsView) {
            mvpView.setPlaying(isPlaying)
        }
    }


    /**
     * The fields hold title, subtitle and pictureUrl, in that order.
     */
    inner class SetTrackInfoCommand internal constructor(
            val title: String, val subtitle: String, val pictureUrl: String
    ) : ViewCommand<PlayerDetailsView>("setTrackInfo", AddToEndStrategy::class.java) {

        override fun apply(mvpView: PlayerDetailsView) {
            mvpView.setTrackInfo(title, subtitle, pictureUrl)
        }
    }


    /**
     * Under OneExecutionStateStrategy this command is removed once it has been delivered through
     * afterApply.
     */
    inner class ShowSnackbarCommand internal constructor(
            val text: String
    ) : ViewCommand<PlayerDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: PlayerDetailsView) {
            mvpView.showSnackbar(text)
        }
    }


    inner class SetRepeatedCommand internal constructor(
            val isRepeated: Boolean
    ) : ViewCommand<PlayerDetailsView>("setRepeated", AddToEndStrategy::class.java) {

        override fun apply(mvpView: PlayerDetailsView) {
            mvpView.setRepeated(isRepeated)
        }
    }


    inner class SetShuffleCommand internal constructor(
            val isShuffled: Boolean
    ) : ViewCommand<PlayerDetailsView>("setShuffle", AddToEndStrategy::class.java) {

        override fun apply(mvpView: PlayerDetailsView) {
            mvpView.setShuffle(isShuffled)
        }
    }


    /**
     * hasPrev comes before hasNext, matching the interface order; swapping them inverts the
     * two flags on replay.
     */
    inner class SetHasNextPrevCommand internal constructor(
            val hasPrev: Boolean, val hasNext: Boolean
    ) : ViewCommand<PlayerDetailsView>("setHasNextPrev", AddToEndStrategy::class.java) {

        override fun apply(mvpView: PlayerDetailsView) {
            mvpView.setHasNextPrev(hasPrev, hasNext)
        }
    }


    /**
     * The command has no constructor parameters because setResultOk takes none.
     */
    inner class SetResultOkCommand internal constructor() : ViewCommand<PlayerDetailsView>("setResultOk", AddToEndStrategy::class.java) {

        override fun apply(mvpView: PlayerDetailsView) {
            mvpView.setResultOk()
        }
    }


    /**
     * The command holds the id together with the MelodyModel and replays both in the interface's
     * order.
     */
    inner class ShowMelodyMenuCommand internal constructor(
            val id: Long, val melody: MelodyModel
    ) : ViewCommand<PlayerDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: PlayerDetailsView) {
            mvpView.showMelodyMenu(id, melody)
        }
    }


    /**
     * The target Int is stored as given and passed unchanged on replay.
     */
    inner class ShowAuthDialogCommand internal constructor(
            val target: Int
    ) : ViewCommand<PlayerDetailsView>("showAuthDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(mvpView: PlayerDetailsView) {
            mvpView.showAuthDialog(target)
        }
    }


    /**
     * AddToEndStrategy keeps every favorite command, so repeated toggles build up in the queue
     * until the state is cleared.
     */
    inner class FavoriteCommand internal constructor(
            val favorite: Boolean
    ) : ViewCommand<PlayerDetailsView>("favorite", AddToEndStrategy::class.java) {

        override fun apply(mvpView: PlayerDetailsView) {
            mvpView.favorite(favorite)
        }
    }
}
