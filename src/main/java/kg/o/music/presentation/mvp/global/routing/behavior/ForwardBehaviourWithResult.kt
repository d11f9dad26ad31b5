/*
 * Starts the target activity for a result when a matching Forward command arrives, using the
 * command's transition data as the request code.
 */
package kg.o.music.presentation.mvp.global.routing.behavior

import android.content.Intent
import kg.o.music.presentation.ui.global.BaseMvpActivity
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardBehaviourWithResult(private val key: String?, private val actTo: Class<*>)
    : CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {

        if (command is Forward) {
            val screenKey = command.screenKey

            if (key != null && key != screenKey) {
                return false
            }

            val intent = Intent(from, actTo)
            // The transition data must be a boxed Int, such as a RouterConstants request code. A
            // null value or any other type makes the cast throw.
            from.startActivityForResult(intent, command.transitionData as Int)
        }

        return true
    }
}
