package kg.o.music.presentation.mvp.global.routing.behavior

import kg.o.music.presentation.ui.global.BaseMvpActivity
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

/**
 * Starts no activity: the screen changes in place through action, such as a drawer item being
 * selected in HomeActivity.
 */
class ReplaceBehaviour(private val key: String?, private val action: () -> Unit)
    : CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {

        if (command is Replace) {
            val screenKey = command.screenKey

            if (key != null && key != screenKey) {
                return false
            }

            action()
        }

        return true
    }
}
