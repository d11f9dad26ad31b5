package kg.o.music.presentation.mvp.global.routing.navigator

import kg.o.music.presentation.mvp.global.routing.behavior.BackBehaviour
import kg.o.music.presentation.ui.global.BaseMvpActivity
import ru.terrakok.cicerone.commands.Back

/**
 * The default navigator of every BaseMvpActivity: NavigatorExt that also finishes the activity on
 * Back (router.exit()).
 */
class BackNavigator(activity: BaseMvpActivity) : NavigatorExt(activity) {

    init {
        add(Back::class.java, BackBehaviour())
    }
}
