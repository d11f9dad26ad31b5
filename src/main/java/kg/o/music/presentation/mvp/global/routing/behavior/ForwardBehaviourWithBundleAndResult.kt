/*
 * Starts the target activity for a result. It copies the whole Bundle from a matching Forward
 * command into the intent and takes the request code from that same bundle.
 */
package kg.o.music.presentation.mvp.global.routing.behavior

import android.content.Intent
import android.os.Bundle
import kg.o.music.presentation.ui.global.BaseMvpActivity
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardBehaviourWithBundleAndResult(private val key: String?, private val actTo: Class<*>)
  : CommandBehaviour {

  override fun exec(from: BaseMvpActivity, command: Command): Boolean {

    if (command is Forward) {
      val screenKey = command.screenKey

      if (key != null && key != screenKey) {
        return false
      }

      val bundle = command.transitionData as Bundle
      // getInt returns 0 when "requestCode" is missing, so such a bundle starts the activity with
      // request code 0. The key also stays among the extras the target receives.
      val requestCode = bundle.getInt("requestCode")
      val intent = Intent(from, actTo)
      intent.putExtras(bundle)
      from.startActivityForResult(intent, requestCode)
    }

    return true
  }
}
