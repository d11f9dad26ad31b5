/*
 * Starts the target activity for a result, taking the request code from a matching Forward
 * command's transition data, and replaces the default window animation.
 */
package kg.o.music.presentation.mvp.global.routing.behavior

import android.content.Intent
import kg.o.music.R
import kg.o.music.presentation.ui.global.BaseMvpActivity
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardSlideBehavior(private val key: String?, private val actTo: Class<*>)
    : CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {
        if (command is Forward) {
            val screenKey = command.screenKey

            if (key != null && key != screenKey) {
                return false
            }

            val intent = Intent(from, actTo)
            from.startActivityForResult(intent, command.transitionData as Int)
            // overridePendingTransition must run right after the start call to affect that
            // transition. The incoming screen uses start_player_anim and the outgoing one uses
            // stay_anim.
            from.overridePendingTransition(R.anim.start_player_anim, R.anim.stay_anim)
        }

        return true
    }
}
