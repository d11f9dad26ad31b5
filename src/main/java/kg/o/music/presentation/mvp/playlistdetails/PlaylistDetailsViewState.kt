/*
 * Stands between callers and the attached PlaylistDetailsView instances: each interface method
 * records the call as a ViewCommand in mViewCommands and forwards it to every view attached at
 * that moment. The command classes at the bottom pair a method tag and a strategy class with the
 * call's arguments, and their apply repeats that call on a view. MvpViewState uses the queued
 * commands to bring a newly attached view up to date. Whether a command stays queued depends on
 * its strategy and on whether any view was attached when it was issued. Every method follows the
 * same order: build the command, beforeApply, an early return when no view is attached, the view
 * loop, then afterApply.
 */
package kg.o.music.presentation.mvp.playlistdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.PlaylistDataUiModel

/**
 * Stands in for the attached views. Each method applies its call to the views that are attached
 * now and keeps a command in mViewCommands, so a view attached later gets the same calls replayed
 * in order; menus and snackbars only if no view has had them, progress only as its latest value.
 */
class `PlaylistDetailsView$$State` : MvpViewState<PlaylistDetailsView>(), PlaylistDetailsView {
    /**
     * Keep the steps in this order. If the command were built and queued after the early return,
     * calls made while no view is attached would be lost instead of replayed on the next attach.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(id, melody)
        // beforeApply hands the command and the current queue to the command's strategy.
        // AddToEndStrategy appends it. AddToEndSingleStrategy first drops an earlier command of
        // the same class. OneExecutionStateStrategy appends it until afterApply.
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, so a one-shot command such as this menu is not removed.
        // It waits in mViewCommands and is shown once when a view attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showMelodyMenu(id, melody)
        }

        // Runs only after every attached view got the call. OneExecutionStateStrategy removes the
        // command here, so it is not replayed on the next attach.
        mViewCommands.afterApply(command)
    }

    /**
     * This has its own command class, separate from ShowMelodyMenuCommand. If neither has been
     * shown, a pending melody menu and a pending favorite melody menu are both queued, and both
     * are replayed in call order.
     */
    override fun showFavoriteMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowFavoriteMelodyMenuCommand(id, melody)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showFavoriteMelodyMenu(id, melody)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * inQueue is captured in the command with the model. A view attaching later shows the menu,
     * once, with the flag from this call, even if the queue has changed since.
     */
    override fun showPlaylistMenu(model: PlaylistModel, inQueue: Boolean) {
        // The command keeps the same model reference it was given. Changes made to that object
        // before a replay show up in the replayed menu.
        val command = ShowPlaylistMenuCommand(model, inQueue)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showPlaylistMenu(model, inQueue)
        }

        mViewCommands.afterApply(command)
    }

    override fun showFavoritePlaylistMenu(model: PlaylistModel, inQueue: Boolean) {
        val command = ShowFavoritePlaylistMenuCommand(model, inQueue)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showFavoritePlaylistMenu(model, inQueue)
        }

        mViewCommands.afterApply(command)
    }

    override fun setTitle(title: String, subtitle: String) {
        // AddToEndStrategy keeps every title call. After setTitle("A", "1") and then setTitle("B",
        // "2"), a new view gets both calls in order and ends showing "B" and "2".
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

    /**
     * Each progress update replaces the one queued before it (AddToEndSingleStrategy), so a
     * reattached view gets only the latest value.
     */
    override fun updatePlayerProgress(progress: Int) {
        // Example: progress 10, 20 and 30 arriving while no view is attached leave a single
        // UpdatePlayerProgressCommand holding 30 in the queue.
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

    override fun setMiniPLayer(isEnabled: Boolean) {
        // setMiniPLayer, setPLaying, setPLayingTrackPosition and setShuffle keep every call. A
        // reattached view replays them in call order, mixed with the other commands, so its final
        // state matches the last value passed to each.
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
        // Example: positions 3 and then 7 are both queued. A new view receives 3 and then 7, and
        // ends on 7.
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

    override fun setResultOk() {
        // Unlike the menus, setResultOk, editPlaylist and renamed use AddToEndStrategy. A view
        // attached later replays them too, once for each earlier call.
        val command = SetResultOkCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setResultOk()
        }

        mViewCommands.afterApply(command)
    }

    override fun editPlaylist() {
        val command = EditPlaylistCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.editPlaylist()
        }

        mViewCommands.afterApply(command)
    }

    override fun renamed() {
        val command = RenamedCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.renamed()
        }

        mViewCommands.afterApply(command)
    }

    override fun showLoadingMore() {
        // Example: after showLoadingMore and then hideLoadingMore, a new view replays both in that
        // order and ends with loading-more hidden. If there was a show with no hide after it, the
        // view ends showing it.
        val command = ShowLoadingMoreCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showLoadingMore()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideLoadingMore() {
        val command = HideLoadingMoreCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.hideLoadingMore()
        }

        mViewCommands.afterApply(command)
    }


    /**
     * showContent, showLoading, hideLoading, showNoInternet and showSnackbar come from
     * BaseActivityMvpView, with PlaylistDataUiModel as its content type. Every showContent call
     * queues its own model, so a reattached view receives each earlier model in order, with the
     * latest one last.
     */
    override fun showContent(model: PlaylistDataUiModel) {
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
        // Example: showLoading and then hideLoading are both kept. A new view replays them in that
        // order and ends with loading hidden.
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
        // With AddToEndStrategy this command stays in the queue after being applied. It is
        // replayed on every later attach, not just the first.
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

    override fun showSnackbar(message: String) {
        // With OneExecutionStateStrategy, a message sent while a view is attached is removed by
        // afterApply. A message sent while none is attached waits and is shown on the next attach.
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

    inner class ShowSnackbarCommand internal constructor(val message: String)
        : ViewCommand<PlaylistDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        /**
         * apply is what replay calls on a newly attached view. It repeats the original call with
         * the arguments stored in the command.
         */
        override fun apply(view: PlaylistDetailsView) {
            view.showSnackbar(message)
        }
    }


    inner class ShowNoInternetCommand internal constructor()
        : ViewCommand<PlaylistDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showNoInternet()
        }
    }


    inner class HideLoadingCommand internal constructor()
        : ViewCommand<PlaylistDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.hideLoading()
        }
    }


    inner class ShowLoadingCommand internal constructor()
        : ViewCommand<PlaylistDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showLoading()
        }
    }


    /**
     * The command holds the whole model for as long as it stays queued. AddToEndStrategy keeps it
     * until the view state is discarded.
     */
    inner class ShowContentCommand internal constructor(val model: PlaylistDataUiModel)
        : ViewCommand<PlaylistDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showContent(model)
        }
    }




    inner class HideLoadingMoreCommand internal constructor()
        : ViewCommand<PlaylistDetailsView>("hideLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.hideLoadingMore()
        }
    }


    inner class ShowLoadingMoreCommand internal constructor()
        : ViewCommand<PlaylistDetailsView>("showLoadingMore", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showLoadingMore()
        }
    }


    inner class RenamedCommand internal constructor()
        : ViewCommand<PlaylistDetailsView>("renamed", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.renamed()
        }
    }


    inner class EditPlaylistCommand internal constructor()
        : ViewCommand<PlaylistDetailsView>("editPlaylist", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.editPlaylist()
        }
    }


    inner class SetResultOkCommand internal constructor()
        : ViewCommand<PlaylistDetailsView>("setResultOk", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.setResultOk()
        }
    }


    /**
     * Each command stores its call's arguments as fields, captured when the call was made, so
     * replay passes the values from that moment.
     */
    inner class SetShuffleCommand internal constructor(val isEnabled: Boolean)
        : ViewCommand<PlaylistDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.setShuffle(isEnabled)
        }
    }


    inner class SetPLayingTrackPositionCommand internal constructor(val position: Int)
        : ViewCommand<PlaylistDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }


    inner class SetPLayingCommand internal constructor(val isPLaying: Boolean)
        : ViewCommand<PlaylistDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.setPLaying(isPLaying)
        }
    }


    inner class SetMiniPLayerCommand internal constructor(val isEnabled: Boolean)
        : ViewCommand<PlaylistDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }


    /**
     * AddToEndSingleStrategy matches commands by class, so all progress updates share one queue
     * slot, whatever their values.
     */
    inner class UpdatePlayerProgressCommand internal constructor(val progress: Int)
        : ViewCommand<PlaylistDetailsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }


    inner class SetTitleCommand internal constructor(val title: String,
                                                     val subtitle: String)
        : ViewCommand<PlaylistDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.setTitle(title, subtitle)
        }
    }


    /**
     * model and inQueue are captured together when showFavoritePlaylistMenu is called, and replay
     * passes them unchanged.
     */
    inner class ShowFavoritePlaylistMenuCommand internal constructor(val model: PlaylistModel,
                                                                     val inQueue: Boolean)
        : ViewCommand<PlaylistDetailsView>("showFavoritePlaylistMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showFavoritePlaylistMenu(model, inQueue)
        }
    }


    inner class ShowPlaylistMenuCommand internal constructor(val model: PlaylistModel,
                                                             val inQueue: Boolean)
        : ViewCommand<PlaylistDetailsView>("showPlaylistMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showPlaylistMenu(model, inQueue)
        }
    }


    /**
     * id and melody are stored in the command, so a later attach shows the favorite melody menu
     * for the values from the original call, once.
     */
    inner class ShowFavoriteMelodyMenuCommand internal constructor(val id: Long,
                                                                   val melody: MelodyModel)
        : ViewCommand<PlaylistDetailsView>("showFavoriteMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showFavoriteMelodyMenu(id, melody)
        }
    }


    /**
     * Applying this command to a view attaching later calls showMelodyMenu with the stored id and
     * melody, once.
     */
    inner class ShowMelodyMenuCommand internal constructor(val id: Long,
                                                           val melody: MelodyModel)
        : ViewCommand<PlaylistDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PlaylistDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }
}
