/*
 * Presents album search results and a mini-player for the current track, and runs favorite and
 * playlist actions on that track. Search results come from the interactor, are kept raw in
 * content, mapped for display and pushed to the view on the main thread; openAlbum later reads
 * content by position, so a search must have emitted first. Track actions read selectedMelody,
 * which showMelodyMenu takes from the player's current track. A failed action can show an auth
 * dialog whose OK result re-runs it through the handlers registered in init, or refresh the
 * session and retry once the refresh succeeds.
 */
package kg.o.music.presentation.mvp.melodylistdetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import io.reactivex.android.schedulers.AndroidSchedulers

import kg.o.music.R
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.melodylistdetails.MelodyListDetailsInteractor
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.AlbumsSearchedDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_PLAYER_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import kg.o.music.presentation.utils.AppUtils

import retrofit2.HttpException

@InjectViewState
class AlbumListDetailsPresenter : AbsPresenter<AlbumSearchedDetailsView>() {
    private val melodyListDetailsInteractor = MelodyListDetailsInteractor()
    /**
     * Mirrors the player's empty flag from subscribeEmpty and stays true until the player reports
     * otherwise.
     */
    private var isEmpty = true
    /**
     * Reading this before the first search emits throws UninitializedPropertyAccessException.
     */
    private lateinit var content: List<Album>
    /**
     * Maps screen results to actions: OK after the favorite auth dialog retries adding the track,
     * and OK after the playlist auth dialog opens the playlist chooser. A playlist-chosen result
     * or a player result shows a snackbar.
     */
    init {
        results
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) { openChoosePlaylistForTrack() }
            .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE) {
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
            }
            .addCommandResultOk(REQUEST_OPEN_PLAYER_CODE) {
                viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
            }
    }

    /**
     * Any error shows the no-internet state. hideLoading sits in the completion callback, so it is
     * not called on error.
     */
    fun loadAllSearchedAlbums(text: String) {
        viewState.showLoading()
        melodyListDetailsInteractor.findSearchedAlbums(text)
            // keep the raw albums so openAlbum can look them up by position
            .map {
                content = it
                it
            }
            .map(AlbumsSearchedDataModelMapper())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { viewState.showContent(it) },
                { viewState.showNoInternet() },
                { viewState.hideLoading() }
            )
    }

    /**
     * pos indexes the raw list from the last search, so an out-of-range pos throws
     * IndexOutOfBoundsException.
     */
    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content[pos].id)
        router.navigateTo("ALBUM", bundle)
    }

     fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.subscribeProgress {
            // Converts progress to a whole percent: progress 30000 of duration 120000 gives 0.25 *
            // 100 = 25. Zero progress gives 0 without dividing.
            viewState.updatePlayerProgress(
                if (it.progress == 0L) 0 else ((it.progress.toFloat() / it.duration) * 100).toInt()
            )
        }
        playerManager.subscribePlayState { viewState.setPLaying(it) }
        // The mini-player is shown only while the player is not empty.
        playerManager.subscribeEmpty {
            isEmpty = it
            viewState.setMiniPLayer(!it)
        }
        playerManager.subscribeTrackInfo { viewState.setTitle(it.title, it.subtitle) }
        playerManager.subscribeError { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) }
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    fun showMelodyMenu() {
        // Captures the current track so later menu actions act on it even if playback moves on.
        // The !! throws if the player has no current track.
        selectedMelody = playerManager.currentTrack
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, selectedMelody!!.convertMelody())
    }

    /**
     * Does nothing when no track is selected. Failures go through addFailure, which can call this
     * same method again.
     */
    fun addTrackToFavorite() {
        selectedMelody?.let {
            melodyListDetailsInteractor
                .addTracksToMedia(listOf(it.melodyMarkerplaceId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        viewState.showSnackbar(
                            resourcesManager.getString(R.string.track_added_to_favorites)
                        )
                    },
                    addFailure(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
                )
        }
    }

    /**
     * Unlike adding, there is no auth-dialog branch here. Any failure other than an expired
     * session shows the internet-off message.
     */
    fun deleteTrackFromFavorite() {
        selectedMelody?.let {
            melodyListDetailsInteractor.deleteTrackFromMedia(listOf(it.melodyMarkerplaceId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        viewState.showSnackbar(
                            resourcesManager.getString(R.string.track_deleted_from_favorites)
                        )
                    },
                    deleteFailure { deleteTrackFromFavorite() }
                )
        }
    }

    /**
     * If the user is not logged in, the auth dialog's OK result reaches openChoosePlaylistForTrack
     * through the init handler.
     */
    fun addTrackToPlaylist() {
        melodyListDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { openChoosePlaylistForTrack() },
                { viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) }
            )
    }

    /**
     * The request code lets the chooser's success result match the REQUEST_CHOOSE_PLAYLIST_CODE
     * handler in init.
     */
    private fun openChoosePlaylistForTrack() {
        selectedMelody?.let {
            val bundle = Bundle()
            bundle.putLong("id", it.melodyMarkerplaceId)
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Builds an error handler. Not authorized asks for login with the given request code, and an
     * expired session refreshes and re-runs action. Other HTTP errors report failure, and anything
     * else is shown as lost connectivity.
     */
    private fun addFailure(auth: Int, action: () -> Unit): (Throwable) -> Unit =
        {
            when {
                it is NotAuthorizedException -> {
                    viewState.showAuthDialog(auth)
                }
                it is HttpException -> {
                    if (AppUtils.sessionExpired(it)) reauthorization { action() }
                    else viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
                else -> {
                    viewState.showSnackbar(
                        resourcesManager.getString(R.string.internet_off)
                    )
                }
            }
        }

    /**
     * Only checks for an expired session; every other error shows the internet-off message.
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit =
        {
            if (AppUtils.sessionExpired(it)) reauthorization { action() }
            else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }

    /**
     * Refreshes the session, then runs action. If the refresh fails and the server reports the
     * user logged out, it logs out locally. The failure snackbar shows either way.
     */
    private fun reauthorization(action: () -> Unit) {
        melodyListDetailsInteractor.refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { action() },
                {
                    val failureMessage = resourcesManager.getString(R.string.operation_failed)
                    if (AppUtils.userLogoutFromServer(it)) {
                        melodyListDetailsInteractor.logout()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                    }
                    viewState.showSnackbar(failureMessage)
                }
            )
    }

}
