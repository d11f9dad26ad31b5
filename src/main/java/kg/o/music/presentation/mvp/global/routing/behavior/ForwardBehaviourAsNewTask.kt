/*
 * Works like a plain forward but starts the target in a fresh task and finishes the current
 * activity, so the target ends up as the only screen left.
 */
package kg.o.music.presentation.mvp.global.routing.behavior

import android.content.Intent
import kg.o.music.presentation.ui.global.BaseMvpActivity
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardBehaviourAsNewTask(private val key: String?, private val actTo: Class<*>)
    : CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {

        if (command is Forward) {
            val screenKey = command.screenKey

            if (key != null && key != screenKey) {
                return false
            }

            val intent = Intent(from, actTo)
            // CLEAR_TASK only takes effect together with NEW_TASK. Together they wipe the existing
            // task before the target starts, so Back from the target leaves the app instead of
            // returning here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            from.startActivity(intent)
            from.finish()
        }

        return true
    }
}
