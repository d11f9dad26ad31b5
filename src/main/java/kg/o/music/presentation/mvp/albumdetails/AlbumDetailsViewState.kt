/*
 * Turns each call on the album details view into a command, queues it and forwards it to each view
 * in mViews. Every override takes the same four steps in a fixed order: build the command, call
 * beforeApply, call the method on all attached views, then call afterApply. If no view is
 * attached, the method returns after beforeApply, so the command waits in mViewCommands. The inner
 * command classes store the call's arguments and repeat the call through apply when the queue is
 * replayed to a view.
 */
package kg.o.music.presentation.mvp.albumdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.AlbumDataUIModel

/**
 * View state that stands between the presenter and the views. Each call is recorded as a command,
 * forwarded to every attached view, and replayed to views that attach later; menus, the auth
 * dialog and snackbars only until one view has had them, progress only as its latest value.
 */
class `AlbumDetailsView$$State` : MvpViewState<AlbumDetailsView>(), AlbumDetailsView {

    override fun showAlbumMenu(id: Long, album: AlbumModel) {
        val command = ShowAlbumMenuCommand(id, album)
        // beforeApply comes before the check for views, so the command enters the queue even when
        // no view can show it yet.
        mViewCommands.beforeApply(command)

        // With no view attached, mViews is null or empty. The call then exists only in the command
        // queue until a view attaches and the queue is replayed; it is shown once, then dropped.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showAlbumMenu(id, album)
        }
        // afterApply runs only once the views have had the call; for this one-execution command
        // that is where it leaves the queue, so the early return above keeps it waiting.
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

    /**
     * Two calls made before any view attaches are both queued and both shown in call order, since
     * each one leaves the queue only at its own afterApply.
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
     * Every call adds another command rather than replacing the last; after setTitle("A", "x") and
     * setTitle("B", "y"), a new view runs both and ends with B and y.
     */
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
        // Under AddToEndSingleStrategy each progress value replaces the last. A view attached later
        // receives only the latest.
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
     * The flag is recorded as given; a view attaching later replays every earlier flag in order,
     * so only the last one decides what it shows.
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
     * Example: setPLaying(true) then setPLaying(false) leave two commands; a new view runs true,
     * then false, and ends not playing.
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
     * No range check is made on position here; whatever value the presenter sends is forwarded and
     * stored.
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
     * The command keeps a reference to this model and gives that same object to each view on
     * replay.
     */
    override fun showContent(model: AlbumDataUIModel) {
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
     * Loading calls pair with hideLoading in the queue: after showLoading then hideLoading, a new
     * view runs both and ends with loading hidden.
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
     * Queued like the loading calls, so on replay it runs at its place in call order, before or
     * after showContent just as it was called.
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
     * The message is queued whole; with no view attached it waits for the first view, which shows
     * it once.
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
     * The state commands use AddToEndStrategy: they are kept in call order and replayed as a
     * sequence. Menus, the auth dialog and snackbars use OneExecutionStateStrategy, and progress
     * AddToEndSingleStrategy. The tag string matches the view method the command invokes.
     */
    inner class ShowSnackbarCommand(val message: String) :
        ViewCommand<AlbumDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        /**
         * apply runs only when the queue is replayed to a view; the live call in showSnackbar
         * reaches the views directly, so both paths must call the same method.
         */
        override fun apply(view: AlbumDetailsView) {
            view.showSnackbar(message)
        }
    }

    /**
     * Has no fields, yet each call still adds its own instance to the queue.
     */
    inner class ShowNoInternetCommand :
        ViewCommand<AlbumDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.showNoInternet()
        }
    }

    inner class HideLoadingCommand :
        ViewCommand<AlbumDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowLoadingCommand :
        ViewCommand<AlbumDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.showLoading()
        }
    }

    inner class ShowContentCommand(val model: AlbumDataUIModel) :
        ViewCommand<AlbumDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.showContent(model)
        }
    }

    inner class SetShuffleCommand(val isEnabled: Boolean) :
        ViewCommand<AlbumDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.setShuffle(isEnabled)
        }
    }

    inner class SetPLayingTrackPositionCommand(val position: Int) :
        ViewCommand<AlbumDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        /**
         * Runs on replay with the position stored at call time, not whatever position is current
         * then.
         */
        override fun apply(view: AlbumDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) :
        ViewCommand<AlbumDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean) :
        ViewCommand<AlbumDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    /**
     * This strategy replaces the earlier progress command: after progress 10, 20 and 30 with no
     * view attached, the queue holds one command, for 30.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int) :
        ViewCommand<AlbumDetailsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    /**
     * The title comes before the subtitle, in the order setTitle takes them. Swapping them
     * would swap the texts on replay.
     */
    inner class SetTitleCommand(val title: String, val subtitle: String) :
        ViewCommand<AlbumDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    /**
     * target is stored as given and returned to showAuthDialog unchanged; no meaning is attached
     * to it here.
     */
    inner class ShowAuthDialogCommand(val target: Int) :
        ViewCommand<AlbumDetailsView>("showAuthDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.showAuthDialog(target)
        }
    }

    /**
     * The id and melody are kept side by side so a deferred menu opens for the same pair the
     * presenter sent.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) :
        ViewCommand<AlbumDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AlbumDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowAlbumMenuCommand(val id: Long, val album: AlbumModel) :
        ViewCommand<AlbumDetailsView>("showAlbumMenu", OneExecutionStateStrategy::class.java) {
        /**
         * The id and album reach the view in the same order that showAlbumMenu takes them.
         */
        override fun apply(view: AlbumDetailsView) {
            view.showAlbumMenu(id, album)
        }
    }

}
