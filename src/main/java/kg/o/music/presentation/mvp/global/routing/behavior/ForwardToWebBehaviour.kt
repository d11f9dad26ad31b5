package kg.o.music.presentation.mvp.global.routing.behavior

import android.content.Intent
import android.net.Uri
import kg.o.music.presentation.ui.global.BaseMvpActivity
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward

class ForwardToWebBehaviour(private val key: String?) : CommandBehaviour {

    override fun exec(from: BaseMvpActivity, command: Command): Boolean {

        if (command is Forward) {
            val screenKey = command.screenKey

            if (key != null && key != screenKey) {
                return false
            }

            // transitionData must be the page address as a String (InfoDetailsPresenter passes
            // it); the page opens in whatever app handles ACTION_VIEW, usually the browser.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(command.transitionData as String))
            from.startActivity(intent)
        }

        return true
    }
}
