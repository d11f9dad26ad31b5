/*
 * Implements GenresDetailsView as a buffer between the presenter and the attached views. Each call
 * wraps itself in a command, records the command in the queue and then forwards it to every
 * attached view. The queue lets a view that attaches later be brought up to date by replaying the
 * commands, which each ViewCommand subclass does through apply. All four commands use
 * AddToEndStrategy.
 */
package kg.o.music.presentation.mvp.genresdetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import kg.o.music.presentation.mvp.global.mapping.uimodels.GenresDataUIModel

class `GenresDetailsView$$State` : MvpViewState<GenresDetailsView>(), GenresDetailsView
{
    override fun showContent(model: GenresDataUIModel)
    {
        val command = ShowContentCommand(model)
        // The command is recorded before the view check, so it is kept even when no view is
        // attached.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty())
        {
            // With no views attached, the command waits in the queue and afterApply is skipped.
            return
        }

        for(view in mViews)
        {
            view.showContent(model)
        }

        // Runs only after delivery, so the strategy can update the queue once views have received
        // the command.
        mViewCommands.afterApply(command)
    }

    // Holds the model so that a replay passes the same content; the name string identifies the
    // command.
    inner class ShowContentCommand(@JvmField val model: GenresDataUIModel) : ViewCommand<GenresDetailsView>("showContent", AddToEndStrategy::class.java)
    {
        override fun apply(view: GenresDetailsView)
        {
            view.showContent(model)
        }
    }

    override fun showLoading()
    {
        val showLoadingCommand = ShowLoadingCommand()
        mViewCommands.beforeApply(showLoadingCommand)

        if (mViews == null || mViews.isEmpty())
            return

        for (view in mViews)
            view.showLoading()

        mViewCommands.afterApply(showLoadingCommand)
    }

    inner class ShowLoadingCommand : ViewCommand<GenresDetailsView>("showLoading", AddToEndStrategy::class.java)
    {
        override fun apply(view: GenresDetailsView)
        {
            view.showLoading()
        }
    }

    override fun hideLoading()
    {
        val hideLoadingCommand = HideLoadingCommand()
        mViewCommands.beforeApply(hideLoadingCommand)

        if (mViews == null || mViews.isEmpty())
        {
            return
        }

        for (view in mViews)
        {
            view.hideLoading()
        }

        mViewCommands.afterApply(hideLoadingCommand)
    }

    inner class HideLoadingCommand : ViewCommand<GenresDetailsView>("hideLoading", AddToEndStrategy::class.java)
    {
        override fun apply(view: GenresDetailsView)
        {
            view.hideLoading()
        }
    }

    override fun showNoInternet()
    {
        val command = ShowNoInternetCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty())
        {
            return
        }

        for(view in mViews)
        {
            view.showNoInternet()
        }

        mViewCommands.afterApply(command)
    }

    inner class ShowNoInternetCommand : ViewCommand<GenresDetailsView>("showNoInternet", AddToEndStrategy::class.java)
    {
        override fun apply(view: GenresDetailsView)
        {
            view.showNoInternet()
        }
    }
}
