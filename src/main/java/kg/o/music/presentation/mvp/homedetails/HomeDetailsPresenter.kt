/*
 * Backs the home screen: it shows whether the user is signed in, mirrors the player's progress,
 * play state, queue emptiness and title into the view, and adds the current melody to favorites or
 * a playlist or removes it from favorites. showMelodyMenu must run first, because it stores the
 * playing track as selectedMelody and the favorite and playlist actions work only on that field. A
 * failed call goes through addFailure or deleteFailure. These either open the auth dialog, refresh
 * the session and rerun the action, or show a snackbar. The handlers registered in init resume
 * some actions after sign-in succeeds. Player updates reach the view only after initPLayer has
 * been called.
 */
package kg.o.music.presentation.mvp.homedetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kg.o.music.R
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.global.models.Melody
import kg.o.music.domain.maindetails.MainInteractor
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_NAVIGATION_DRAWER
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_PLAYER_CODE
import kg.o.music.presentation.utils.AppUtils

import retrofit2.HttpException

@InjectViewState
class HomeDetailsPresenter : AbsPresenter<HomeDetailsView>() {

    private val mainInteractor = MainInteractor()
    private var trackInfo: TrackInfo? = null
    /**
     * Holds the last emptiness value from the player. It starts as true until subscribeEmpty first
     * emits.
     */
    private var isEmpty = true;

    /**
     * For the two playing-track codes, the handler also reruns the action the auth dialog
     * interrupted. That action uses whatever selectedMelody was when the dialog opened.
     */
    init {
        // Refresh the drawer once an auth-related command reports success
        results
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_NAVIGATION_DRAWER) { syncDrawer() }
                .addCommandResultOk(REQUEST_AUTH_CODE) { syncDrawer() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) { syncDrawer() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { syncDrawer() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) { syncDrawer() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) { syncDrawer() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) { syncDrawer(); addTrackToFavorite() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) { syncDrawer(); openChoosePlaylistForTrack() }
                .addCommandResultOk(REQUEST_OPEN_PLAYER_CODE) {
                    // Success for REQUEST_OPEN_PLAYER_CODE does not sync the drawer; it only shows
                    // the queue-cleared message.
                    viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
                }
    }

    fun openAuth() {
        router.navigateTo("AUTH")
    }

    fun openSearch() {
        router.navigateTo("SEARCH")
    }

    fun openMusicLibrary() {
        router.replaceScreen("MUSIC_LIBRARY")
    }

    fun showMelodyMenu() {
        // The `!!` below throws when the player has no current track.
        val melody: Melody? = playerManager.currentTrack
        selectedMelody = melody
        val melodyModel: MelodyModel = convertMelody(melody!!)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, melodyModel)
    }

    fun logout() {
        mainInteractor.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Action { viewState.userUnauthorized() } )
    }

    fun syncDrawer() {
        // A success delivers the msisdn and marks the user as authorized. Any error marks the user
        // as unauthorized.
        mainInteractor.getMsisdn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ msisdn -> viewState.userAuthorized(msisdn) }, { viewState.userUnauthorized() })
    }

    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.subscribeProgress(Consumer {
            val i: Int
            if (it.progress == 0L) {
                i = 0
            } else {
                // Gives an integer percent. For example, progress 30000 and duration 120000 give
                // 0.25 * 100 = 25. Zero progress returns 0 without dividing.
                i = (it.progress.toFloat() / it.duration * 100).toInt()
            }
            viewState.updatePlayerProgress(i)
        })

        playerManager.subscribePlayState(Consumer {
            viewState.setPLaying(it)
        })

        playerManager.subscribeEmpty(Consumer {
            // A true value means the queue is empty, so the mini player shows only on false.
            isEmpty = it
            viewState.setMiniPLayer(!isEmpty)
        })

        playerManager.subscribeError(Consumer {
            // Every player error is reported with the internet-off message.
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        })

        playerManager.subscribeTrackInfo(Consumer {
            trackInfo = it
            viewState.setTitle(trackInfo!!.title, trackInfo!!.subtitle)
        })
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            // The auth code tells init which handler resumes the work after sign-in. The lambda is
            // the retry that runs after a session refresh.
            mainInteractor.addTracksToMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe( Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                        }, addFailure(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) { addTrackToFavorite() })
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            mainInteractor.deleteTrackFromMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe( Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                        }, deleteFailure() { deleteTrackFromFavorite() })
        }
    }

    fun addTrackToPlaylist() {
        // The user is signed in if the completable finishes. On an error the auth dialog opens
        // with the playing-track playlist code, and that code's handler in init opens the chooser
        // after sign-in.
        mainInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( Action { openChoosePlaylistForTrack() }, Consumer { viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) })
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle: Bundle = Bundle()
            // The chooser screen receives the melody id and REQUEST_CHOOSE_PLAYLIST_CODE under the
            // keys "id" and "requestCode".
            bundle.putLong("id", selectedMelody!!.melodyMarkerplaceId)
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Builds the error handler for add operations. `auth` is the request code passed to the auth
     * dialog, and `action` is the retry run after a session refresh.
     */
    private fun addFailure(auth: Int, action: () -> Unit): (Throwable) -> Unit {
        return { tr ->
            run {
                when (tr) {
                    is NotAuthorizedException -> viewState.showAuthDialog(auth)
                    is HttpException -> {
                        // An expired session is refreshed and the action is rerun. Any other HTTP
                        // error shows a generic failure message.
                        if (AppUtils.sessionExpired(tr)) {
                            reauthorization(action)
                        } else {
                            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                        }
                    }
                    else -> {
                        // Errors that are neither auth nor HTTP errors are reported as a lost
                        // connection.
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                }
            }
        }
    }

    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit {
        return { tr ->
            run {
                // Any error that is not an expired session, including HTTP errors, shows the
                // internet-off message.
                if (AppUtils.sessionExpired(tr)) {
                    reauthorization(action)
                } else {
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                }
            }
        }
    }

    /**
     * Refreshes the session and then calls `action` on the main thread. If the refresh fails, a
     * failure snackbar is shown and `action` is not called.
     */
    private fun reauthorization(action: () -> Unit) {
        mainInteractor.refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ action() },
                        { viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed)) })
    }
}
