/*
 * Records each call on the view interface as a command in a shared queue, then forwards it to
 * whatever views are attached. Every override builds the command from its arguments and hands it
 * to mViewCommands.beforeApply, where the command's strategy decides what stays queued. Only when
 * views are attached does it call each view directly and then afterApply. Views attaching later
 * receive what the queue kept.
 */
package kg.o.music.presentation.mvp.melodylistdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel

/**
 * View state for [AlbumSearchedDetailsView]; the class name is the one Moxy looks up.
 */
class `AlbumSearchedDetailsView$$State` : MvpViewState<AlbumSearchedDetailsView>(), AlbumSearchedDetailsView {

    /**
     * beforeApply runs before the view check, so the call is stored even when no view is attached
     * and can reach a view that attaches later.
     */
    override fun showContent(model: AlbumListDataUIModel) {
        val command = ShowContentCommand(model)
        mViewCommands.beforeApply(command)
        // With no views the method returns before afterApply, so the call is delivered to nothing
        // now and the stored command waits for the next attach.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        // Attached views get the call directly with the same argument; the command's apply is used
        // only when the queue replays it.
        for (view: AlbumSearchedDetailsView in mViews) {
            view.showContent(model)
        }
        // afterApply runs only after every attached view has had the call.
        mViewCommands.afterApply(command)
    }


    /**
     * AddToEndStrategy appends every command. On replay, each stored call runs in the order it was
     * made, so earlier calls are not replaced by later ones. Progress keeps only its latest call,
     * and snackbars, menus and the auth dialog leave the queue once shown.
     */
    inner class ShowContentCommand(val model: AlbumListDataUIModel)
        : ViewCommand<AlbumSearchedDetailsView>("showContent", AddToEndStrategy::class.java){
        override fun apply(view: AlbumSearchedDetailsView) = view.showContent(model)
    }

    /**
     * With AddToEndStrategy, loading calls pile up: showLoading, hideLoading, showLoading made
     * while detached replay as three calls in that order, leaving showLoading last.
     */
    override fun showLoading() {
        val command = ShowLoadingCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: AlbumSearchedDetailsView in mViews) {
            view.showLoading()
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand
        : ViewCommand<AlbumSearchedDetailsView>("showLoading", AddToEndStrategy::class.java){
        override fun apply(view: AlbumSearchedDetailsView) = view.showLoading()
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: AlbumSearchedDetailsView in mViews) {
            view.hideLoading()
        }
        mViewCommands.afterApply(command)
    }

    inner class HideLoadingCommand
        : ViewCommand<AlbumSearchedDetailsView>("hideLoading", AddToEndStrategy::class.java){
        override fun apply(view: AlbumSearchedDetailsView) = view.hideLoading()
    }

    /**
     * showNoInternet stays queued beside any showContent and loading commands, so a later attach
     * replays all of them in the order they came.
     */
    override fun showNoInternet() {
        val command = ShowNoInternetCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: AlbumSearchedDetailsView in mViews) {
            view.showNoInternet()
        }
        mViewCommands.afterApply(command)
    }

    inner class ShowNoInternetCommand
        : ViewCommand<AlbumSearchedDetailsView>("showNoInternet", AddToEndStrategy::class.java){
        override fun apply(view: AlbumSearchedDetailsView) = view.showNoInternet()
    }

    /**
     * Each setTitle call is kept; on attach every stored title pair runs in turn, and the latest
     * pair runs last.
     */
    override fun setTitle(title: String, subtitle: String) {
        val command = SetTitleCommand(title, subtitle)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: AlbumSearchedDetailsView in mViews) {
            view.setTitle(title, subtitle)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetTitleCommand(val title: String, val subtitle: String)
        : ViewCommand<AlbumSearchedDetailsView>("setTitle", AddToEndStrategy::class.java){
        override fun apply(view: AlbumSearchedDetailsView) = view.setTitle(title, subtitle)
    }

    override fun updatePlayerProgress(progress: Int) {
        val command = UpdatePlayerProgressCommand(progress)
        // Under AddToEndSingleStrategy, beforeApply drops the earlier progress command before
        // adding this one. Calls with 10 then 40 while detached leave one command, so the
        // attaching view gets updatePlayerProgress(40) only.
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: AlbumSearchedDetailsView in mViews) {
            view.updatePlayerProgress(progress)
        }
        mViewCommands.afterApply(command)
    }

    inner class UpdatePlayerProgressCommand(val progress: Int): ViewCommand<AlbumSearchedDetailsView>(
            "updatePlayerProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) = view.updatePlayerProgress(progress)
    }

    /**
     * Every enable or disable call is stored, so true followed by false replays both, ending with
     * false.
     */
    override fun setMiniPLayer(isEnabled: Boolean) {
        val command = SetMiniPLayerCommand(isEnabled)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: AlbumSearchedDetailsView in mViews) {
            view.setMiniPLayer(isEnabled)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetMiniPLayerCommand(val isEnabled: Boolean): ViewCommand<AlbumSearchedDetailsView>(
            "setMiniPLayer", AddToEndStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) = view.setMiniPLayer(isEnabled)
    }

    /**
     * Each play-state change is queued and replayed in order, with the latest value applied last.
     */
    override fun setPLaying(isPLaying: Boolean) {
        val command = SetPLayingCommand(isPLaying)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: AlbumSearchedDetailsView in mViews) {
            view.setPLaying(isPLaying)
        }
        mViewCommands.afterApply(command)
    }

    inner class SetPLayingCommand(val isPLaying: Boolean)
        : ViewCommand<AlbumSearchedDetailsView>("setPLaying", AddToEndStrategy::class.java){
        override fun apply(view: AlbumSearchedDetailsView) = view.setPLaying(isPLaying)
    }

    /**
     * Made while no view is attached, the snackbar text waits in the queue inside its command
     * until the first view attaches.
     */
    override fun showSnackbar(text: String) {
        val command = ShowSnackbarCommand(text)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: AlbumSearchedDetailsView in mViews) {
            view.showSnackbar(text)
        }
        // For OneExecutionStateStrategy, afterApply removes the command from the queue, so a view
        // attaching after this point does not get the snackbar again.
        mViewCommands.afterApply(command)
    }

    inner class ShowSnackbarCommand(val text: String): ViewCommand<AlbumSearchedDetailsView>(
            "showSnackbar", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) = view.showSnackbar(text)
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        val command = ShowMelodyMenuCommand(id, melody)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: AlbumSearchedDetailsView in mViews) {
            view.showMelodyMenu(id, melody)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * The command holds the id and the melody reference passed here. A view attaching later gets
     * that same object, once.
     */
    inner class ShowMelodyMenuCommand(val id: Long, val melody: MelodyModel): ViewCommand<AlbumSearchedDetailsView>(
            "showMelodyMenu", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) = view.showMelodyMenu(id, melody)
    }

    override fun showAuthDialog(target: Int) {
        val command = ShowAuthDialogCommand(target)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view: AlbumSearchedDetailsView in mViews) {
            view.showAuthDialog(target)
        }
        // As with the snackbar and menu, afterApply drops the dialog command once the attached
        // views have had it; target is passed into the command unchanged.
        mViewCommands.afterApply(command)
    }

    inner class ShowAuthDialogCommand(val target: Int): ViewCommand<AlbumSearchedDetailsView>(
            "showAuthDialog", OneExecutionStateStrategy::class.java) {
        override fun apply(view: AlbumSearchedDetailsView) = view.showAuthDialog(target)
    }
}
