package kg.o.music.presentation.mvp.global.routing.navigator

import kg.o.music.presentation.mvp.global.routing.behavior.CommandBehaviour
import kg.o.music.presentation.mvp.global.routing.behavior.ForwardBehaviour
import kg.o.music.presentation.mvp.global.routing.behavior.ForwardBehaviourAsNewTask
import kg.o.music.presentation.mvp.global.routing.behavior.ForwardBehaviourWithBundle
import kg.o.music.presentation.mvp.global.routing.behavior.ForwardBehaviourWithBundleAndResult
import kg.o.music.presentation.mvp.global.routing.behavior.ForwardBehaviourWithResult
import kg.o.music.presentation.mvp.global.routing.behavior.ForwardSlideBehavior
import kg.o.music.presentation.mvp.global.routing.behavior.ForwardToWebBehaviour
import kg.o.music.presentation.mvp.global.routing.behavior.ReplaceBehaviour
import kg.o.music.presentation.ui.global.BaseMvpActivity
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/**
 * Carries out router commands for one activity through the behaviours added to it. Each add
 * method returns this, so an activity's navigator() builds its whole table in one chain.
 */
open class NavigatorExt(private val activity: BaseMvpActivity) : Navigator {

    /**
     * Each behaviour with the command type it is meant for, in the order added.
     */
    private val behaviours = ArrayList<Pair<Class<out Command>, CommandBehaviour>>()

    fun addForward(key: String, actTo: Class<*>): NavigatorExt =
            add(Forward::class.java, ForwardBehaviour(key, actTo))

    fun addForwardWithResult(key: String, actTo: Class<*>): NavigatorExt =
            add(Forward::class.java, ForwardBehaviourWithResult(key, actTo))

    fun addForwardWithBundle(key: String, actTo: Class<*>): NavigatorExt =
            add(Forward::class.java, ForwardBehaviourWithBundle(key, actTo))

    fun addForwardWithBundleAndResult(key: String, actTo: Class<*>): NavigatorExt =
            add(Forward::class.java, ForwardBehaviourWithBundleAndResult(key, actTo))

    fun addForwardSlide(key: String, actTo: Class<*>): NavigatorExt =
            add(Forward::class.java, ForwardSlideBehavior(key, actTo))

    fun addForwardAsNewTask(key: String, actTo: Class<*>): NavigatorExt =
            add(Forward::class.java, ForwardBehaviourAsNewTask(key, actTo))

    fun addForwardToWeb(key: String): NavigatorExt =
            add(Forward::class.java, ForwardToWebBehaviour(key))

    fun addReplace(key: String, action: () -> Unit): NavigatorExt =
            add(Replace::class.java, ReplaceBehaviour(key, action))

    protected fun add(type: Class<out Command>, behaviour: CommandBehaviour): NavigatorExt {
        behaviours.add(Pair(type, behaviour))
        return this
    }

    /**
     * Only the behaviours added for the command's type are asked, in the order added, until one
     * takes the command. The behaviours answer true for a command of another type, so they cannot
     * be asked blindly. A command that none takes, such as a Forward with an unknown key, is
     * dropped.
     */
    override fun applyCommand(command: Command) {
        for ((type, behaviour) in behaviours) {
            if (type.isInstance(command) && behaviour.exec(activity, command)) {
                return
            }
        }
    }
}
