/*
 * Records each GenreDetailsView call as a command and forwards it to every attached view, so Moxy
 * can replay state to views that attach later. The strategy chosen per command decides what is
 * replayed. AddToEndStrategy keeps every call, so content, loading, title and player setters
 * replay in full order. AddToEndSingleStrategy keeps only the newest progress command.
 * OneExecutionStateStrategy keeps menus, the auth dialog and snackbars only until a view has shown
 * them. Each method builds its command, calls beforeApply, calls the views, then calls afterApply
 * only if a view was attached.
 */
package kg.o.music.presentation.mvp.genredetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.GenreDataUIModel

/**
 * Implements GenreDetailsView so the presenter can call this object as if it were the view.
 */
class `GenreDetailsView$$State` : MvpViewState<GenreDetailsView>(), GenreDetailsView {
    /**
     * Menus are recorded until a view has shown them, so a view that attaches after the call opens
     * it once with the same id, model and position.
     */
    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        val command = ShowAlbumMenuCommand(id, album, pos)
        // OneExecutionStateStrategy appends the command and removes it in afterApply, so reattach
        // does not replay it.
        mViewCommands.beforeApply(command)
        // With no view attached afterApply is skipped and the command stays queued. With two views
        // attached, both get the menu before the command is removed.
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.showAlbumMenu(id, album, pos)
            mViewCommands.afterApply(command)
        }
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(id, melody)
        // Handled like showAlbumMenu: queued until applied, then dropped. A view reattaching after
        // the menu was shown does not see it again.
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.showMelodyMenu(id, melody)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The auth dialog reaches a view that attaches later once, with the same target.
     */
    override fun showAuthDialog(target: Int) {
        val command = ShowAuthDialogCommand(target)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.showAuthDialog(target)
            // Removing the command here keeps the dialog from reopening on every later reattach.
            mViewCommands.afterApply(command)
        }
    }

    override fun setTitle(title: String, subtitle: String) {
        // Every title call stays queued. After three calls, a reattached view gets setTitle three
        // times, ending with the latest pair.
        val command = SetTitleCommand(title, subtitle)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.setTitle(title, subtitle)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Every progress tick replaces the last command. 100 updates replay as one
     * updatePlayerProgress call, with the latest value.
     */
    override fun updatePlayerProgress(progress: Int) {
        val command = UpdatePlayerProgressCommand(progress)
        // beforeApply removes any queued command with the updatePlayerProgress tag, then appends
        // this one.
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.updatePlayerProgress(progress)
            mViewCommands.afterApply(command)
        }
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        // Kept under AddToEndStrategy, so toggling true then false replays both calls in order and
        // the view ends disabled.
        val command = SetMiniPLayerCommand(isEnabled)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.setMiniPLayer(isEnabled)
            mViewCommands.afterApply(command)
        }
    }

    override fun setPLaying(isPLaying: Boolean) {
        // Every play or pause change is queued; the last replayed value matches the last call.
        val command = SetPLayingCommand(isPLaying)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.setPLaying(isPLaying)
            mViewCommands.afterApply(command)
        }
    }

    override fun setPLayingTrackPosition(position: Int) {
        // Unlike progress, each position is queued, so a track switched ten times replays ten
        // calls.
        val command = SetPLayingTrackPositionCommand(position)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.setPLayingTrackPosition(position)
            mViewCommands.afterApply(command)
        }
    }

    override fun setShuffle(isEnabled: Boolean) {
        // Queued like the other player flags; replay order follows call order.
        val command = SetShuffleCommand(isEnabled)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.setShuffle(isEnabled)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Overrides the base view's call, and every showContent call is kept and replayed with its
     * model.
     */
    override fun showContent(model: GenreDataUIModel) {
        val command = ShowContentCommand(model)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.showContent(model)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * showLoading and hideLoading both stay queued. Replay after showLoading then hideLoading ends
     * with the indicator hidden.
     */
    override fun showLoading() {
        val command = ShowLoadingCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.showLoading()
            mViewCommands.afterApply(command)
        }
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.hideLoading()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Stays queued even after later content arrives, so replay repeats this call in its original
     * place.
     */
    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.showNoInternet()
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The message is kept verbatim until a view has shown it, once.
     */
    override fun showSnackbar(message: String) {
        val command = ShowSnackbarCommand(message)
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.showSnackbar(message)
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The fields hold the call's arguments for replay, in showAlbumMenu's parameter order.
     */
    inner class ShowAlbumMenuCommand(val id: Long, val album: AlbumModel, val pos: Int) :
            ViewCommand<GenreDetailsView>("showAlbumMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.showAlbumMenu(id, album, pos)
        }
    }

    /**
     * Holds the id and melody, so the first view to apply it gets the same arguments as the
     * original call.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel) : ViewCommand<GenreDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    /**
     * Holds only the target, replayed unchanged to the first view that applies it.
     */
    inner class ShowAuthDialogCommand(val target: Int) : ViewCommand<GenreDetailsView>("showAuthDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.showAuthDialog(target)
        }
    }

    /**
     * The title and subtitle are passed back in that order.
     */
    inner class SetTitleCommand(val title: String, val subtitle: String) : ViewCommand<GenreDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    /**
     * AddToEndSingleStrategy matches on this tag string when it removes older progress commands.
     */
    inner class UpdatePlayerProgressCommand(val progress: Int) : ViewCommand<GenreDetailsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    /**
     * Stores the flag so each queued command replays its own value.
     */
    inner class SetMiniPLayerCommand(val isEnabled: Boolean) : ViewCommand<GenreDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class SetPLayingCommand(val isPLaying: Boolean) : ViewCommand<GenreDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    /**
     * The position is replayed exactly as passed.
     */
    inner class SetPLayingTrackPositionCommand(val position: Int) : ViewCommand<GenreDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetShuffleCommand(val isEnabled: Boolean) : ViewCommand<GenreDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.setShuffle(isEnabled)
        }
    }

    /**
     * Keeps the model passed in for replay.
     */
    inner class ShowContentCommand(val model: GenreDataUIModel) : ViewCommand<GenreDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.showContent(model)
        }
    }

    inner class ShowLoadingCommand : ViewCommand<GenreDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<GenreDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<GenreDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.showNoInternet()
        }
    }

    /**
     * One-shot like the menus, so a snackbar is not repeated when a view reattaches after seeing
     * it.
     */
    inner class ShowSnackbarCommand(val message: String) : ViewCommand<GenreDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: GenreDetailsView) {
            view.showSnackbar(message)
        }
    }
}
