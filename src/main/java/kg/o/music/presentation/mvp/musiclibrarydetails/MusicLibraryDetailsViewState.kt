/*
 * Each override wraps one MusicLibraryDetailsView call in a ViewCommand, passes it to
 * mViewCommands.beforeApply, runs it on every view in mViews, and then calls afterApply, which is
 * the step that lets a one-shot command leave the queue. The command classes at the bottom set the
 * strategy for each call. Loading, authorization, shuffle, playing and track position use
 * AddToEndStrategy. Menus, dialogs, alerts and snackbars use OneExecutionStateStrategy. Because of
 * the early return when no view is attached, afterApply is skipped and any command made while
 * detached waits for the next view.
 */
package kg.o.music.presentation.mvp.musiclibrarydetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel

/**
 * Forwards every view call to all attached views and also records it as a command. A view that
 * attaches later receives the recorded commands again in order; dialogs, menus and snackbars only
 * if no view has had them yet.
 */
class `MusicLibraryDetailsView$$State` : MvpViewState<MusicLibraryDetailsView>(), MusicLibraryDetailsView {
    /**
     * This method and showMelodyMenu store their model objects in the command, so the same
     * AlbumModel instance stays referenced until a view has shown the menu.
     */
    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        val command = ShowAlbumMenuCommand(id, album, pos)
        // beforeApply runs first, so the command is queued even when no view is attached; for
        // views attached right now it is taken out again in afterApply.
        mViewCommands.beforeApply(command)

        // mViews is a field inherited from MvpViewState and is checked for null as well as empty;
        // returning here skips afterApply, so the menu request stays queued for the next view that
        // attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAlbumMenu(id, album, pos)
        }

        // OneExecutionStateStrategy removes the command here, after every attached view has shown
        // the menu, so a view attaching later does not open it again.
        mViewCommands.afterApply(command)
    }

    /**
     * Same order as showAlbumMenu: queue, return if detached, show on each view, then drop from
     * the queue.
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
     * OneExecutionStateStrategy drops each call once a view has had it. An album menu request is
     * therefore not replayed to a view that attaches later.
     */
    inner class ShowAlbumMenuCommand(val id: Long, val album: AlbumModel, val pos: Int) : ViewCommand<MusicLibraryDetailsView>("showAlbumMenu", OneExecutionStateStrategy::class.java) {
        /**
         * MvpViewState calls apply for each queued command when a view attaches, in the order the
         * commands were queued.
         */
        override fun apply(view: MusicLibraryDetailsView) {
            view.showAlbumMenu(id, album, pos)
        }
    }

    /**
     * Like album menus, each melody menu request leaves the queue once shown.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<MusicLibraryDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * Both authorization commands use AddToEndStrategy, so showUnAuthorized and showAuthorized
     * each stay queued and a new view replays them in call order, ending in whichever came last.
     */
    override fun showUnAuthorized() {
        val command = ShowUnAuthorizedCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showUnAuthorized()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The model is held inside ShowAuthorizedCommand for as long as the queue keeps it, so a later
     * view renders that same data.
     */
    override fun showAuthorized(model: MusicLibraryDataUIModel) {
        val command = ShowAuthorizedCommand(model)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.showAuthorized(model)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * showLoading and hideLoading are both queued and not removed by afterApply; after
     * showLoading, hideLoading, showLoading, a new view receives all three and ends with loading
     * shown.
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
     * AddToEndStrategy keeps this command, so each later view shows the no-internet state again,
     * in its place among the other queued calls.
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
     * The snackbar text is captured in the command so that a later view shows the same message,
     * once.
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
     * Alerts are one-shot like snackbars: ShowAlertCommand leaves the queue in afterApply once the
     * attached views have shown it.
     */
    override fun showAlert(text: String) {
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

    /**
     * The second loading indicator has its own show and hide commands, but they sit in the same
     * queue as every other command and replay in one shared call order.
     */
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
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.hideLoadingSecond()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each flag is queued; after setPLaying(true) then setPLaying(false), a new view gets true and
     * then false, so it ends not playing.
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
     * Every position update adds one command, so a new view steps through all earlier positions
     * before it reaches the last one.
     */
    override fun setPLayingTrackPosition(position: Int) {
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

    /**
     * Shuffle changes replay in call order like setPLaying, and the last value queued is the one a
     * later view ends with.
     */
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

    /**
     * Each dialog request is kept until a view has shown it, so a view that attaches later shows a
     * request made while none was attached, once.
     */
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

    inner class ShowNewPlaylistDialogCommand : ViewCommand<MusicLibraryDetailsView>("showNewPlaylistDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showNewPlaylistDialog()
        }
    }

    /**
     * AddToEndStrategy appends in beforeApply and removes nothing in afterApply, so this and the
     * other AddToEndStrategy commands below stay queued after being shown.
     */
    inner class SetShuffleCommand(val isEnabled: Boolean) : ViewCommand<MusicLibraryDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.setShuffle(isEnabled)
        }
    }

    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<MusicLibraryDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<MusicLibraryDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class HideLoadingSecondCommand : ViewCommand<MusicLibraryDetailsView>("hideLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.hideLoadingSecond()
        }
    }

    inner class ShowLoadingSecondCommand : ViewCommand<MusicLibraryDetailsView>("showLoadingSecond", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showLoadingSecond()
        }
    }

    /**
     * The alert text is stored in the command, so a view that attaches before any view has shown
     * the alert displays the same text.
     */
    inner class ShowAlertCommand(val text: String) : ViewCommand<MusicLibraryDetailsView>("showAlert", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showAlert(text)
        }
    }

    inner class ShowSnackbarCommand(val text: String) : ViewCommand<MusicLibraryDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showSnackbar(text)
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<MusicLibraryDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showNoInternet()
        }
    }

    inner class HideLoadingCommand : ViewCommand<MusicLibraryDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand : ViewCommand<MusicLibraryDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showLoading()
        }
    }

    inner class ShowAuthorizedCommand(val model: MusicLibraryDataUIModel) : ViewCommand<MusicLibraryDetailsView>("showAuthorized", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showAuthorized(model)
        }
    }

    inner class ShowUnAuthorizedCommand() : ViewCommand<MusicLibraryDetailsView>("showUnAuthorized", AddToEndStrategy::class.java) {
        override fun apply(view: MusicLibraryDetailsView) {
            view.showUnAuthorized()
        }
    }
}
