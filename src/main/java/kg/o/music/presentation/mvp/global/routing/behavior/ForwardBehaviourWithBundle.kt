/*
 * Starts the target activity carrying every extra from the Bundle in a matching Forward command's
 * transition data.
 */
package kg.o.music.presentation.mvp.global.routing.behavior

import android.content.Intent
import android.os.Bundle
import kg.o.music.presentation.ui.global.BaseMvpActivity
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardBehaviourWithBundle(private val key: String?, private val actTo: Class<*>)
    : CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {

        if (command is Forward) {
            val screenKey = command.screenKey

            if (key != null && key != screenKey) {
                return false
            }

            // The transition data must be a non-null Bundle. A null value or any other type makes
            // this cast throw before any activity starts.
            val bundle = command.transitionData as Bundle
            val intent = Intent(from, actTo)
            intent.putExtras(bundle)
            from.startActivity(intent)
        }

        return true
    }
}
