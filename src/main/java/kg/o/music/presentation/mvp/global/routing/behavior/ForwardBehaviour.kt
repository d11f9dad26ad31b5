/*
 * Opens the given activity class for a Forward command whose screen key matches the stored key.
 * When the stored key is null, it opens it for any Forward command.
 */
package kg.o.music.presentation.mvp.global.routing.behavior

import android.content.Intent
import kg.o.music.presentation.ui.global.BaseMvpActivity
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardBehaviour(private val key: String?, private val actTo: Class<*>)
    : CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {
        if (command is Forward) {
            val screenKey = command.screenKey

            // A mismatched key returns false and starts nothing. Commands that are not Forward
            // skip the block and return true.
            if (key != null && key != screenKey) {
                return false
            }

            from.startActivity(Intent(from, actTo))
        }
        return true
    }
}
