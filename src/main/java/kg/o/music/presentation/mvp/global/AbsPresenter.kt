/*
 * Base for the app's presenters. It takes the player manager, router and resource manager from the
 * application object and offers shared navigation: back, artist, auth and player screens.
 * Subclasses set selectedMelody to enable openArtist, and activity results are passed on to
 * ActivityResults.
 */
package kg.o.music.presentation.mvp.global

import android.content.Intent
import android.os.Bundle
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import kg.o.music.NurtelecomApplication
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Melody
import kg.o.music.playerstaff.PlayerManager
import kg.o.music.presentation.mvp.global.actions.ActivityResults
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_PLAYER_CODE
import ru.terrakok.cicerone.Router

const val MAX_PLAYLIST_COUNT = 10

abstract class AbsPresenter<V : MvpView> : MvpPresenter<V>()
{
    protected val playerManager: PlayerManager = NurtelecomApplication.playerManager

    protected var router: Router = NurtelecomApplication.router
    protected var resourcesManager = AndroidResourceManager(NurtelecomApplication.context)
    protected var results = ActivityResults()

    protected var selectedMelody: Melody? = null
    protected var selectedAlbum: Album? = null

    fun back()
    {
        router.exit()
    }

    fun openArtist()
    {
        // Without a selected melody there is no artist id, so the call does nothing.
        if (selectedMelody == null)
            return

        val args = Bundle()
        args.putLong("id", selectedMelody!!.artistId)
        router.navigateTo("ARTIST", args)
    }

    fun openAuth(requestCode: Int)
    {
        router.navigateTo("AUTH", requestCode)
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // Only the request and result codes are passed on, and data is ignored here, so a subclass
        // that needs it must override this method.
        results.apply(requestCode, resultCode)
    }

    fun openPlayer()
    {
        router.navigateTo("PLAYER", REQUEST_OPEN_PLAYER_CODE)
    }
}
