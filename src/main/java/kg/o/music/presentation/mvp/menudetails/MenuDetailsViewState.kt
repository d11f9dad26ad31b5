/*
 * Implements MenuDetailsView by turning each call into a command, recording it in mViewCommands,
 * passing it to every attached view and then marking it applied. Recorded commands can be applied
 * again to views that attach later, and both commands use AddToEndStrategy.
 */
package kg.o.music.presentation.mvp.menudetails

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy

class `MenuDetailsView$$State` : MvpViewState<MenuDetailsView>(), MenuDetailsView {
    override fun favorite(favorite: Boolean) {
        val favoriteCommand = FavoriteCommand(favorite)
        mViewCommands.beforeApply(favoriteCommand)

        // With no view attached, the method returns after beforeApply and skips afterApply, while
        // the command stays recorded.
        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.favorite(favorite)
        }

        mViewCommands.afterApply(favoriteCommand)
    }

    override fun inQueue(isQueued: Boolean) {
        val command = InQueueCommand(isQueued)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) return
        for (view in mViews) {
            view.inQueue(isQueued)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Keeps the flag so that apply can deliver the same value again to another view.
     */
    inner class InQueueCommand(val isQueued: Boolean) : ViewCommand<MenuDetailsView>("inQueue", AddToEndStrategy::class.java) {
        override fun apply(view: MenuDetailsView) {
            view.inQueue(isQueued)
        }

    }

    /**
     * Keeps the favorite flag under the tag "favorite" so that apply can repeat the call on a
     * view.
     */
    inner class FavoriteCommand(val favorite: Boolean) : ViewCommand<MenuDetailsView>("favorite", AddToEndStrategy::class.java) {

        override fun apply(view: MenuDetailsView) {
            view.favorite(favorite)
        }

    }
}
