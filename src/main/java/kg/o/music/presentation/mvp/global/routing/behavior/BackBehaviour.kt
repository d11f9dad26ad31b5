/*
 * Finishes the current activity when given a Back command, and reports every command, Back or not,
 * as handled.
 */
package kg.o.music.presentation.mvp.global.routing.behavior

import kg.o.music.presentation.ui.global.BaseMvpActivity
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command

class BackBehaviour : CommandBehaviour {

  override fun exec(from: BaseMvpActivity, command: Command): Boolean {
    if (command is Back) {
      from.finish()
    }
    return true
  }
}
