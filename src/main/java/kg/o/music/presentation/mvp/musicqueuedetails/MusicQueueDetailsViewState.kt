/*
 * Records each presenter call to the queue details screen as a command object and forwards it to
 * every attached view. Each method builds its command, registers it in mViewCommands with
 * beforeApply, calls the same method directly on each view in mViews, then reports with
 * afterApply. A command's apply is what the stored list runs when replaying to a view attached
 * later. One-shot commands leave the stored list after afterApply, while add-to-end commands stay
 * in it.
 */
package kg.o.music.presentation.mvp.musicqueuedetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel

/**
 * Implements the view interface itself, so the presenter can call it even while no screen is
 * attached.
 */
class `MusicQueueDetailsView$$State` : MvpViewState<MusicQueueDetailsView>(), MusicQueueDetailsView {

    inner class ShowAuthDialogCommand(val target: Int)
        : ViewCommand<MusicQueueDetailsView>("showAuthDialog", OneExecutionStateStrategy::class.java){

        /**
         * Runs on replay: the stored target is handed to the newly attached view.
         */
        override fun apply(view: MusicQueueDetailsView){
            view.showAuthDialog(target)
        }
    }

    override fun showAuthDialog(target: Int) {
        val command: ShowAuthDialogCommand =
            ShowAuthDialogCommand(target)
        // Registered before the attached check, so a dialog request made with no screen attached
        // is kept for the next attach.
        mViewCommands.beforeApply(command)

        // Returning here skips afterApply, which is what keeps a one-shot command queued until
        // some view has received it.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Attached views are called directly rather than through command.apply; both paths end in
        // the same view method.
        for (view in mViews) {
            view.showAuthDialog(target)
        }

        // For this one-shot strategy afterApply drops the command, so a view attaching later does
        // not reopen the dialog.
        mViewCommands.afterApply(command)
    }

    inner class ShowSnackbarCommand(val text: String)
        : ViewCommand<MusicQueueDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java){

        override fun apply(view: MusicQueueDetailsView){
            view.showSnackbar(text)
        }
    }

    /**
     * A snackbar is recorded until a view has shown it, so it is not shown again on a replay.
     */
    override fun showSnackbar(text: String) {
        val command: ShowSnackbarCommand = ShowSnackbarCommand(text)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Every attached view gets the same text, so two attached views each show their own
        // snackbar.
        for (view in mViews) {
            view.showSnackbar(text)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Holds the melody model by reference until the menu is delivered to a view.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel)
        : ViewCommand<MusicQueueDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java){

        override fun apply(view: MusicQueueDetailsView){
            view.showMelodyMenu(id, melody)
        }
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command: ShowMelodyMenuCommand =
            ShowMelodyMenuCommand(id, melody)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showMelodyMenu(id, melody)
        }

        mViewCommands.afterApply(command)
    }

    inner class ShowMusicQueueMenuCommand
        : ViewCommand<MusicQueueDetailsView>("showMusicQueueMenu", OneExecutionStateStrategy::class.java){

        override fun apply(view: MusicQueueDetailsView){
            view.showMusicQueueMenu()
        }
    }

    override fun showMusicQueueMenu() {
        val command: ShowMusicQueueMenuCommand =
            ShowMusicQueueMenuCommand()
        // The command carries no arguments, so two calls made while detached are both queued and
        // open the menu twice on the next attach.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showMusicQueueMenu()
        }

        mViewCommands.afterApply(command)
    }

    inner class SetPlayingCommand(val isPlaying: Boolean)
        : ViewCommand<MusicQueueDetailsView>("setPlaying", AddToEndStrategy::class.java){

        override fun apply(view: MusicQueueDetailsView){
            view.setPlaying(isPlaying)
        }
    }

    /**
     * Under the add-to-end strategy the command is not removed after delivery, so every play or
     * pause change is kept and replayed in order, and a new view ends on the last value sent.
     */
    override fun setPlaying(isPlaying: Boolean) {
        val command: SetPlayingCommand =
            SetPlayingCommand(isPlaying)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPlaying(isPlaying)
        }

        // afterApply leaves add-to-end commands in the stored list, so each call adds one more
        // command to replay.
        mViewCommands.afterApply(command)
    }

    inner class SetTitleCommand(val title: String)
        : ViewCommand<MusicQueueDetailsView>("setTitle", AddToEndStrategy::class.java){

        override fun apply(view: MusicQueueDetailsView){
            view.setTitle(title)
        }
    }

    override fun setTitle(title: String) {
        val command: SetTitleCommand =
            SetTitleCommand(title)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setTitle(title)
        }

        mViewCommands.afterApply(command)
    }

    inner class SetSubtitleCommand(val count: Int)
        : ViewCommand<MusicQueueDetailsView>("setSubtitle", AddToEndStrategy::class.java){

        override fun apply(view: MusicQueueDetailsView){
            view.setSubtitle(count)
        }
    }

    /**
     * Example: setSubtitle(3) then setSubtitle(5) while detached stores both; a view attaching
     * later gets 3 and then 5, so it finishes showing 5.
     */
    override fun setSubtitle(count: Int) {
        val command: SetSubtitleCommand =
            SetSubtitleCommand(count)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setSubtitle(count)
        }

        mViewCommands.afterApply(command)
    }

    inner class SetPLayingTrackPositionCommand(val position: Int)
        : ViewCommand<MusicQueueDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java){

        override fun apply(view: MusicQueueDetailsView){
            view.setPLayingTrackPosition(position)
        }
    }

    /**
     * The position is passed through unchecked; its range is whatever the presenter sends.
     */
    override fun setPLayingTrackPosition(position: Int) {
        val command: SetPLayingTrackPositionCommand =
            SetPLayingTrackPositionCommand(position)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPLayingTrackPosition(position)
        }

        mViewCommands.afterApply(command)
    }

    inner class QueueClearedCommand
        : ViewCommand<MusicQueueDetailsView>("queueCleared", AddToEndStrategy::class.java){

        override fun apply(view: MusicQueueDetailsView){
            view.queueCleared()
        }
    }

    /**
     * Queued like the setters, so a view attaching later replays earlier titles and positions and
     * then this clear, in the order they were called.
     */
    override fun queueCleared() {
        val command: QueueClearedCommand =
            QueueClearedCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.queueCleared()
        }

        mViewCommands.afterApply(command)
    }
}
