/*
 * Holds app-wide singletons: construction stores the instance in a static field, and onCreate
 * builds the Cicerone router and a PlayerManager, then binds PlayerManagerService. The companion
 * getters read those fields with !!, so calling them before construction or before onCreate
 * throws. When the service connects, its own playerManager replaces the one made in onCreate, and
 * the bound flag follows the connection state.
 */
package kg.o.music

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import kg.o.music.playerstaff.PlayerManager
import kg.o.music.playerstaff.PlayerManagerService
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

class NurtelecomApplication : Application() {

    lateinit var playerService: PlayerManagerService
    private lateinit var playerManager: PlayerManager
    var bound = false

    private val connection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {

            val binder = service as PlayerManagerService.LocalBinder
            playerService = binder.service
            bound = true
            // Overwrites the PlayerManager from onCreate, so later reads of the companion getter
            // return the service's instance.
            playerManager = playerService.playerManager
        }

        override fun onServiceDisconnected(name: ComponentName) {
            bound = false
        }
    }

    init {
        instance = this
    }

    companion object {

        private var cicerone: Cicerone<Router>? = null
        private var instance: NurtelecomApplication? = null

        val navigatorHolder: NavigatorHolder get() {
            return cicerone!!.navigatorHolder
        }

        val router: Router
            get() = cicerone!!.router

        val context: Context
            get() = instance!!.applicationContext

        val playerManager: PlayerManager
            get() = instance!!.playerManager
    }

    public override fun onCreate() {
        super.onCreate()
        playerManager = PlayerManager.getInstance(this)
        cicerone = Cicerone.create()

        // Bind to PlayerManagerService
        val intent = Intent(this, PlayerManagerService::class.java)
        // Binding is asynchronous, so playerService stays uninitialized and bound stays false
        // until onServiceConnected runs.
        bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }
}
