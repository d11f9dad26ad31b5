/*
 * Drives a screen that lists artists found by a search text, plus a mini player with a menu for
 * the playing track. The search result is kept so that a tapped position can be turned into an
 * artist id for navigation, while player callbacks push progress, play state, visibility and title
 * to the view. Menu actions work on selectedMelody, which showMelodyMenu sets from the current
 * track, so it has to run before adding to favorites, deleting or choosing a playlist. Failed
 * calls go through shared handlers that show an auth dialog, retry after refresh() or show a
 * snackbar. Results registered in init resume an action after login.
 */
package kg.o.music.presentation.mvp.melodylistdetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers

import kg.o.music.R
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.melodylistdetails.MelodyListDetailsInteractor
import kg.o.music.playerstaff.PlayerQueue
import kg.o.music.presentation.mvp.artistsdetails.ArtistsDetailsView
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.ArtistsDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_PLAYER_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import kg.o.music.presentation.utils.AppUtils

import retrofit2.HttpException

@InjectViewState
class ArtistListDetailsPresenter : AbsPresenter<ArtistsDetailsView>() {

    private val melodyListDetailsInteractor = MelodyListDetailsInteractor()

    /**
     * Filled only when a search result arrives, so openArtist before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var content: List<Artist>

    /**
     * Latest value from subscribeTrackInfo, replaced on each update.
     */
    private var trackInfo: TrackInfo? = null
    private var queueInfo: PlayerQueue.QueueInfo? = null

    init {
        // Results coming back from the auth dialog, the playlist chooser and queue clearing
        results
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) { openChoosePlaylistForTrack() }
            .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE) { viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully)) }
            .addCommandResultOk(REQUEST_OPEN_PLAYER_CODE) { viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared)) }

    }

    fun loadAllSearchedArtists(text: String) {
        viewState.showLoading()
        melodyListDetailsInteractor.findSearchedArtists(text)
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.also { content = it } }
            .map(ArtistsDataModelMapper())
            .subscribe(
                { viewState.showContent(it) },
                { viewState.showNoInternet() },
                { viewState.hideLoading() }
            )
    }

    fun openArtist(pos: Int) {
        val bundle = Bundle()
        // pos must be a valid index into the last search result.
        bundle.putLong("id", content[pos].id)
        router.navigateTo("ARTIST", bundle)
    }

    fun initPLayer() {
        // Registers the player callbacks, so each call adds another set of subscriptions.
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.subscribeProgress {
            viewState.updatePlayerProgress(
                if (it.progress == 0L) 0 else ((it.progress.toFloat() / it.duration) * 100).toInt()
            )
        }
        playerManager.subscribePlayState { viewState.setPLaying(it) }
        // The mini player is shown only while the player is not empty.
        playerManager.subscribeEmpty { viewState.setMiniPLayer(it.not()) }
        playerManager.subscribeTrackInfo {
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
        }
        playerManager.subscribeError { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) }
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    fun showMelodyMenu() {
        val melody = playerManager.currentTrack
        selectedMelody = melody
        // Throws if nothing is loaded in the player, since currentTrack is forced non-null.
        val model = melody!!.convertMelody()
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, model)
    }

    fun addTrackToFavorite() {
        // Does nothing if no melody has been selected through showMelodyMenu.
        selectedMelody?.let {
            melodyListDetailsInteractor.addTracksToMedia(listOf(it.melodyMarkerplaceId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites)) },
                    addFailure(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
                )
        }
    }

    fun deleteTrackFromFavorite() {
        selectedMelody?.let {
            melodyListDetailsInteractor.deleteTrackFromMedia(listOf(it.melodyMarkerplaceId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites)) },
                    deleteFailure { deleteTrackFromFavorite() }
                )
        }
    }

    fun addTrackToPlaylist() {
        // If the completable completes, the chooser opens at once. On error an auth dialog opens,
        // and its OK result, registered in init, reopens the chooser.
        melodyListDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { openChoosePlaylistForTrack() },
                { viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) }
            )
    }

    private fun openChoosePlaylistForTrack() {
        selectedMelody?.let {
            val bundle = Bundle()
            bundle.putLong("id", it.melodyMarkerplaceId)
            // Passes the request code so the chooser's result matches the
            // REQUEST_CHOOSE_PLAYLIST_CODE command in init.
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    private fun addFailure(
        auth: Int,
        action: () -> Unit
    ): ((Throwable) -> Unit) {
        return {
            when (it) {
                is NotAuthorizedException -> viewState.showAuthDialog(auth)
                is HttpException -> {
                    // Only an HttpException that sessionExpired accepts leads to reauthorization;
                    // other HTTP errors count as a failed operation.
                    if (AppUtils.sessionExpired(it)) reauthorization(action)
                    else viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
                else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            }
        }
    }

    private fun deleteFailure(action: () -> Unit): ((Throwable) -> Unit) {
        return {
            if (AppUtils.sessionExpired(it)) reauthorization(action)
            else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    private fun reauthorization(action: () -> Unit) {
        // A successful refresh runs the action once. That action carries its own failure handler,
        // so a further session error can lead here again.
        melodyListDetailsInteractor.refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { action() },
                {
                    if (AppUtils.userLogoutFromServer(it))
                        // Fire-and-forget logout with no handlers, run only when
                        // userLogoutFromServer accepts the error.
                        melodyListDetailsInteractor.logout()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                    // Shown after any refresh failure, whether or not logout was started.
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
    }
}
