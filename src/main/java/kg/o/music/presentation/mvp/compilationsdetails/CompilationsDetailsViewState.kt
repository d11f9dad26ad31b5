/*
 * Stands between the presenter and any attached CompilationsDetailsView. Each method wraps its
 * call in a command, lets the queue record it, calls every attached view, then marks it applied.
 * All four commands use AddToEndStrategy, so they all stay queued. A view attaching later is
 * replayed the whole history in call order, for example showLoading, showContent, hideLoading.
 */
package kg.o.music.presentation.mvp.compilationsdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

import kg.o.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

class `CompilationsDetailsView$$State` : MvpViewState<CompilationsDetailsView>(), CompilationsDetailsView {

    override fun showContent(uiModel: CompilationsDataUIModel) {
        val command = ShowContentCommand(uiModel)
        // Recorded before the attached-view check, so a call made with no view attached is still
        // replayed once one attaches.
        mViewCommands.beforeApply(command)
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews)
                view.showContent(uiModel)
            // afterApply runs only when at least one view got the call; under AddToEndStrategy it
            // leaves the queue as it is.
            mViewCommands.afterApply(command)
        }
    }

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
     * Keeps the UI model so replay shows the same content.
     */
    inner class ShowContentCommand(val uiModel: CompilationsDataUIModel) : ViewCommand<CompilationsDetailsView>("showContent", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationsDetailsView) {
            view.showContent(uiModel)
        }
    }

    /**
     * Carries no data; replay repeats the bare call.
     */
    inner class ShowLoadingCommand : ViewCommand<CompilationsDetailsView>("showLoading", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationsDetailsView) {
            view.showLoading()
        }
    }

    inner class HideLoadingCommand : ViewCommand<CompilationsDetailsView>("hideLoading", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationsDetailsView) {
            view.hideLoading()
        }
    }

    inner class ShowNoInternetCommand : ViewCommand<CompilationsDetailsView>("showNoInternet", AddToEndStrategy::class.java) {
        override fun apply(view: CompilationsDetailsView) {
            view.showNoInternet()
        }
    }
}
