/*
 * Keeps the artist details screen in step with a presenter whose views attach and detach. Every
 * ArtistDetailsView call goes through the same three steps. First the strategy files the command
 * in mViewCommands, then the call reaches each attached view, and then the strategy may drop the
 * command. Each call has a matching inner command class, and its strategy decides one of three
 * things: the command is appended, it replaces an earlier one of its kind, or it is removed after
 * a single run.
 */
package kg.o.music.presentation.mvp.artistdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy

import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel

/**
 * Turns each view call into a command and keeps it in mViewCommands. Currently attached views get
 * the call at once, and a view that attaches later has the stored commands replayed to it in
 * order. Menus, the auth dialog and snackbars are dropped once shown; progress keeps its latest.
 */
class `ArtistDetailsView$$State` : MvpViewState<ArtistDetailsView>(), ArtistDetailsView {

    /**
     * With AddToEndStrategy every content model is appended. A view that attaches after two loads
     * is given both models in turn, with the later one last.
     */
    override fun showContent(model: ArtistDataUIModel) {
        val command: ViewCommand<ArtistDetailsView> = ShowContentCommand(model)
        // beforeApply runs before the view check so the command is queued even when no view is
        // attached; without it a later view would never see this call.
        mViewCommands.beforeApply(command)

        // When nothing is attached, the method returns before afterApply and the command stays
        // queued. For the one-shot commands, this early return is what keeps them pending for the
        // next view.
        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showContent(model)
        }

        // afterApply lets the strategy clean up after delivery. AddToEndStrategy leaves the queue
        // unchanged here, while OneExecutionStateStrategy removes the command at this point.
        mViewCommands.afterApply(command)
    }

    /**
     * Loading commands are appended, never replaced. A view attached after showLoading and then
     * hideLoading replays both and ends with loading hidden; a lone showLoading with no later
     * hideLoading leaves the replayed view showing loading.
     */
    override fun showLoading() {
        val command: ViewCommand<ArtistDetailsView> = ShowLoadingCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showLoading()
        }

        mViewCommands.afterApply(command)
    }

    override fun hideLoading() {
        val command: ViewCommand<ArtistDetailsView> = HideLoadingCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.hideLoading()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * showNoInternet is appended like the loading calls. A view that attaches later still replays
     * it, in order with the content and loading calls before and after it.
     */
    override fun showNoInternet() {
        val command: ViewCommand<ArtistDetailsView> = ShowNoInternetCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showNoInternet()
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Unlike showContent, a snackbar uses OneExecutionStateStrategy and is removed once shown to
     * the attached views. A message sent while no view is attached waits in the queue and appears
     * once, on the next view.
     */
    override fun showSnackbar(message: String) {
        val command: ViewCommand<ArtistDetailsView> = ShowSnackbarCommand(message)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showSnackbar(message)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each title call is appended. After setTitle("A", "x") and then setTitle("B", "y"), a new
     * view is given both calls and ends showing B with y.
     */
    override fun setTitle(title: String, subtitle: String) {
        val command: ViewCommand<ArtistDetailsView> = SetTitleCommand(title, subtitle)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.setTitle(title, subtitle)
        }

        mViewCommands.afterApply(command)
    }

    override fun updatePlayerProgress(progress: Int) {
        // AddToEndSingleStrategy replaces the previous progress update. A reattached view receives
        // only the latest.
        val command: ViewCommand<ArtistDetailsView> = UpdatePlayerProgressCommand(progress)
        // For example, progress calls of 10, 40 and 75 leave one command holding 75 in the queue,
        // so replay calls updatePlayerProgress only once.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.updatePlayerProgress(progress)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The mini player, playing and shuffle flags are appended rather than replaced, so each toggle
     * is kept. Calls of true, false, true replay as three calls and leave the view with true.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        val command: ViewCommand<ArtistDetailsView> = SetMiniPLayerCommand(isEnabled)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.setMiniPLayer(isEnabled)
        }

        mViewCommands.afterApply(command)
    }

    override fun setPLaying(isPLaying: Boolean) {
        val command: ViewCommand<ArtistDetailsView> = SetPLayingCommand(isPLaying)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.setPLaying(isPLaying)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Positions accumulate too. After positions 3 and then 5, a new view receives 3 and then 5, so
     * the last value sent is the one left on screen.
     */
    override fun setPLayingTrackPosition(position: Int) {
        val command: ViewCommand<ArtistDetailsView> = SetPLayingTrackPositionCommand(position)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.setPLayingTrackPosition(position)
        }

        mViewCommands.afterApply(command)
    }

    override fun setShuffle(isEnabled: Boolean) {
        val command: ViewCommand<ArtistDetailsView> = SetShuffleCommand(isEnabled)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.setShuffle(isEnabled)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The command leaves the queue once applied. Made while no view is attached, it reaches the
     * next view that attaches, and that view only.
     */
    override fun showAuthDialog(target: Int) {
        val command: ViewCommand<ArtistDetailsView> = ShowAuthDialogCommand(target)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showAuthDialog(target)
        }

        mViewCommands.afterApply(command)
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        // As with the auth dialog, the menu command is dropped once applied, so a view that
        // attaches later does not reopen this menu.
        val command: ViewCommand<ArtistDetailsView> = ShowMelodyMenuCommand(id, melody)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showMelodyMenu(id, melody)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * id, album and pos are stored in the command unchanged. Like the other menus, it goes to
     * every attached view at once and is then removed by afterApply.
     */
    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        val command: ViewCommand<ArtistDetailsView> = ShowAlbumMenuCommand(id, album, pos)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showAlbumMenu(id, album, pos)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The artist menu follows the same one-shot rule. If no view is attached, only the next view
     * to attach gets it, with the artist captured at call time.
     */
    override fun showArtistMenu(artist: ArtistModel) {
        val command: ViewCommand<ArtistDetailsView> = ShowArtistMenuCommand(artist)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return

        for (view in mViews) {
            view.showArtistMenu(artist)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Each command class captures the arguments of one call and repeats that call in apply. The
     * string names the command, and its strategy places it in the queue.
     */
    inner class ShowContentCommand internal constructor(val model: ArtistDataUIModel) :
        ViewCommand<ArtistDetailsView>("showContent", AddToEndStrategy::class.java) {
        /**
         * Replay calls apply with the model captured when showContent was called, which is why
         * each command keeps its own arguments as fields.
         */
        override fun apply(view: ArtistDetailsView) {
            view.showContent(model)
        }
    }

    inner class ShowLoadingCommand internal constructor() :
        ViewCommand<ArtistDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand internal constructor() :
        ViewCommand<ArtistDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand internal constructor() :
        ViewCommand<ArtistDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.showNoInternet()
        }
    }

    inner class ShowSnackbarCommand internal constructor(val message: String) :
        ViewCommand<ArtistDetailsView>("showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.showSnackbar(message)
        }
    }

    inner class SetTitleCommand internal constructor(val title: String, val subtitle: String) :
        ViewCommand<ArtistDetailsView>("setTitle", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.setTitle(title, subtitle)
        }
    }

    /**
     * AddToEndSingleStrategy matches by command class. Before appending, it removes any queued
     * UpdatePlayerProgressCommand, which is how only the latest progress survives.
     */
    inner class UpdatePlayerProgressCommand internal constructor(val progress: Int) :
        ViewCommand<ArtistDetailsView>("updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.updatePlayerProgress(progress)
        }
    }

    /**
     * Nine commands use AddToEndStrategy: content, loading, hideLoading, no internet, title, mini
     * player, playing, track position and shuffle. Replay therefore repeats their whole history in
     * order.
     */
    inner class SetMiniPLayerCommand internal constructor(val isEnabled: Boolean) :
        ViewCommand<ArtistDetailsView>("setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.setMiniPLayer(isEnabled)
        }
    }

    inner class SetPLayingCommand internal constructor(val isPLaying: Boolean) :
        ViewCommand<ArtistDetailsView>("setPLaying", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.setPLaying(isPLaying)
        }
    }

    inner class SetPLayingTrackPositionCommand internal constructor(val position: Int) :
        ViewCommand<ArtistDetailsView>("setPLayingTrackPosition", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.setPLayingTrackPosition(position)
        }
    }

    inner class SetShuffleCommand internal constructor(val isEnabled: Boolean) :
        ViewCommand<ArtistDetailsView>("setShuffle", AddToEndStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.setShuffle(isEnabled)
        }
    }

    inner class ShowAuthDialogCommand internal constructor(val target: Int) :
        ViewCommand<ArtistDetailsView>("showAuthDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.showAuthDialog(target)
        }
    }

    inner class ShowMelodyMenuCommand internal constructor(val id: Long, val melody: MelodyModel) :
        ViewCommand<ArtistDetailsView>("showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.showMelodyMenu(id, melody)
        }
    }

    inner class ShowAlbumMenuCommand internal constructor(val id: Long, val album: AlbumModel, val pos: Int) :
        ViewCommand<ArtistDetailsView>("showAlbumMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: ArtistDetailsView) {
            view.showAlbumMenu(id, album, pos)
        }
    }

    inner class ShowArtistMenuCommand internal constructor(val artist: ArtistModel) :
        ViewCommand<ArtistDetailsView>("showArtistMenu", OneExecutionStateStrategy::class.java) {

        /**
         * This is the last of the five OneExecutionStateStrategy commands, along with the
         * snackbar, auth dialog, melody and album menus. Each runs once on a view and then leaves
         * the queue.
         */
        override fun apply(view: ArtistDetailsView) {
            view.showArtistMenu(artist)
        }
    }
}
