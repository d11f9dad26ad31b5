/*
 * Handles one navigation command on an activity. The implementations return false from exec when
 * they decline the command.
 */
package kg.o.music.presentation.mvp.global.routing.behavior

import kg.o.music.presentation.ui.global.BaseMvpActivity
import ru.terrakok.cicerone.commands.Command

interface CommandBehaviour {

  fun exec(from: BaseMvpActivity, command: Command): Boolean
}
