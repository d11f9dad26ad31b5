/*
 * Records and forwards every MainDetailsView call, so the presenter can talk to the screen whether
 * or not a fragment is attached. Each override wraps its arguments in an inner ViewCommand, passes
 * it to mViewCommands.beforeApply, delivers it to each attached view and then calls afterApply.
 * The command's strategy decides what the queue keeps. AddToEndStrategy commands are appended and
 * replayed in order to a view that attaches later. SkipStrategy commands are stored nowhere and
 * reach only the views attached when the call is made.
 */
package kg.o.music.presentation.mvp.maindetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.HomeDataUIModel

/**
 * Every override follows one pattern: the command is registered with the queue before the view
 * check, so an AddToEnd call made while no view is attached is still stored and replayed on
 * attach.
 */
class `MainDetailsView$$State` : MvpViewState<MainDetailsView>(), MainDetailsView {
    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        val command = ShowAlbumMenuCommand(id, album, pos)
        mViewCommands.beforeApply(command)

        // With no attached views the method returns here, so afterApply runs only when at least
        // one view received the call, and a Skip command sent now is lost.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        // Each attached view receives the same arguments.
        for (view in mViews) {
            view.showAlbumMenu(id, album, pos)
        }

        // Runs once every view has handled the call, so the command's strategy adjusts the stored
        // queue only after delivery is finished.
        mViewCommands.afterApply(command)
    }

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
     * Each call appends a new command rather than replacing the last one, so a re-attached view
     * replays every position change in sequence and ends on the most recent position.
     */
    override fun setPLayingTrackPositionNovelty(position: Int) {
        val command = SetPLayingTrackPositionNoveltyCommand(position)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPLayingTrackPositionNovelty(position)
        }

        mViewCommands.afterApply(command)
    }

    override fun setPLayingTrackPositionNowListening(position: Int) {
        val command = SetPLayingTrackPositionNowListeningCommand(position)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setPLayingTrackPositionNowListening(position)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Works the same way: after true, false, true while detached, an attaching view receives
     * setPLaying(true), setPLaying(false) and setPLaying(true), and ends up playing.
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
     * Replayed in call order together with showLoading and hideLoading, so a re-attached view
     * sees the same sequence the presenter sent.
     */
    override fun showContent(model: HomeDataUIModel) {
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
     * Also queued with AddToEndStrategy, so a no-internet state shown while detached is replayed
     * together with later content or loading calls, in the order they were made.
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
     * Each inner command keeps the arguments of its call, and in apply it invokes the same view
     * method with them; the string names the method and the strategy class decides how the queue
     * treats it.
     */
    inner class ShowNoInternetCommand : ViewCommand<MainDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        public override fun apply(view: MainDetailsView) {
            view.showNoInternet()
        }
    }

    inner class HideLoadingCommand : ViewCommand<MainDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        public override fun apply(view: MainDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand : ViewCommand<MainDetailsView>("showLoading", AddToEndStrategy::class.java) {
        public override fun apply(view: MainDetailsView) {
            view.showLoading()
        }
    }

    inner class ShowContentCommand(val model: HomeDataUIModel) : ViewCommand<MainDetailsView>("showContent", AddToEndStrategy::class.java) {
        public override fun apply(view: MainDetailsView) {
            view.showContent(model)
        }
    }

    /**
     * The value is fixed when the command is created, so a replay delivers the state as it was at
     * the time of the call.
     */
    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<MainDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        public override fun apply(view: MainDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetPLayingTrackPositionNowListeningCommand(val position: Int) : ViewCommand<MainDetailsView>("setPLayingTrackPositionNowListening", AddToEndStrategy::class.java) {
        public override fun apply(view: MainDetailsView) {
            view.setPLayingTrackPositionNowListening(position)
        }
    }

    inner class SetPLayingTrackPositionNoveltyCommand(val position: Int) : ViewCommand<MainDetailsView>("setPLayingTrackPositionNovelty", AddToEndStrategy::class.java) {
        public override fun apply(view: MainDetailsView) {
            view.setPLayingTrackPositionNovelty(position)
        }
    }

    /**
     * The four commands from here down use SkipStrategy, matching the annotations on
     * MainDetailsView; they are never stored, so a snackbar or menu does not reappear when a
     * fragment attaches again.
     */
    inner class ShowSnackbarCommand(val text: String) : ViewCommand<MainDetailsView>("showSnackbar", SkipStrategy::class.java) {
        public override fun apply(view: MainDetailsView) {
            view.showSnackbar(text)
        }
    }

    inner class ShowAuthDialogCommand(val target: Int) : ViewCommand<MainDetailsView>("showAuthDialog", SkipStrategy::class.java) {
        public override fun apply(view: MainDetailsView) {
            view.showAuthDialog(target)
        }
    }

    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<MainDetailsView>("showMelodyMenu", SkipStrategy::class.java) {
        public override fun apply(view: MainDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * All three arguments are kept together, so the view's showAlbumMenu receives the same id,
     * album and pos the presenter passed.
     */
    inner class ShowAlbumMenuCommand(val id: Long, val album: AlbumModel, val pos: Int) : ViewCommand<MainDetailsView>("showAlbumMenu", SkipStrategy::class.java) {
        public override fun apply(view: MainDetailsView) {
            view.showAlbumMenu(id, album, pos)
        }
    }
}
