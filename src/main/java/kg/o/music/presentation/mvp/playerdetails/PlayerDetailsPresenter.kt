/*
 * Presenter for the player details screen: it passes the player manager's progress, play state,
 * track details and repeat/shuffle flags to the view, and sends playback commands back to the
 * manager. The current track is kept in selectedMelody, which is read again on init, on next/prev
 * and when the menu opens. Its favorite status is fetched through the interactor and cached in
 * isFavorite, which starPressed uses to choose between add and delete. Failed network calls go to
 * shared handlers that show the auth dialog, refresh the session and run the action again, or show
 * a snackbar. Results from the queue, auth and playlist screens come back through the request
 * codes registered in init.
 */
package kg.o.music.presentation.mvp.playerdetails

import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import common.player.entity.PlayingProgress
import common.player.entity.TrackInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kg.o.music.R
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.playerdetails.PlayerDetailsInteractor
import kg.o.music.playerstaff.PlayerQueue
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_MUSIC_QUEUE_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import kg.o.music.presentation.utils.AppUtils
import retrofit2.HttpException

@InjectViewState
class PlayerDetailsPresenter : AbsPresenter<PlayerDetailsView>() {

    val playerDetailsInteractor = PlayerDetailsInteractor()
    private var trackInfo: TrackInfo? = null
    private var queueInfo: PlayerQueue.QueueInfo? = null

    private var isEmpty = true
    /**
     * Latest progress event from the player. It stays null until the first event arrives, and
     * until then seekTo does nothing.
     */
    private var progress: PlayingProgress? = null

    /**
     * Cached favorite flag for selectedMelody. Every failed check sets it to false, so after a
     * failed lookup the star adds the track.
     */
    var isFavorite = false

    init {
        // Results returned from other screens and from the auth dialog
        results
                .addCommandResultOk(REQUEST_OPEN_MUSIC_QUEUE_CODE) {
                    // A successful result from the queue screen also closes this screen, after
                    // marking the result as OK.
                    viewState.setResultOk()
                    back()
                }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) { openChoosePlaylistForTrack() }
                .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                }

        // The !! throws if the player has no current track when the presenter is created.
        selectedMelody = playerManager.currentTrack
        checkMelodyIsFavorite(selectedMelody!!.melodyMarkerplaceId)
    }

    internal fun checkMelodyIsFavorite(id: Long) {
        // The request is built from selectedMelody, and id is only passed along to the retry after
        // a session refresh.
        playerDetailsInteractor.checkMelody(selectedMelody!!.melodyMarkerplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            isFavorite = it
                            viewState.favorite(it)
                        },

                        {
                            // On an expired session refresh it and check again
                            if (AppUtils.sessionExpired(it))
                                // After an expired session it refreshes once and checks again. If
                                // the refresh fails, the track is shown as not favorite.
                                playerDetailsInteractor.refresh()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                { checkMelodyIsFavorite(id) },

                                                {
                                                    isFavorite = false
                                                    viewState.favorite(false)
                                                }
                                        )
                            else {
                                isFavorite = false
                                viewState.favorite(false)
                            }
                        }
                )
    }

    fun starPressed() {
        // This reads the cached flag, so a press made before the first check returns always adds.
        if (isFavorite)
            deleteTrackFromFavorite()
        else
            addTrackToFavorite()
    }

    fun initPlayer() {
        // The view gets no progress, track or state updates until this has been called.
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.subscribeProgress(Consumer {
            progress = it
            viewState.updateProgress(it.progress, it.duration)
        })

        playerManager.subscribePlayState(Consumer {
            viewState.setPlaying(it)
        })

        playerManager.subscribeEmpty(Consumer {
            isEmpty = it
        })

        playerManager.subscribeQueueInfo(Consumer {
            queueInfo = it
        })

        playerManager.subscribeTrackInfo(Consumer {
            // The full track is looked up only for its picture URL. The !! throws if the manager
            // does not know the event's id.
            val track = playerManager.getTrackForId(it.id)
            val trackUrl = track!!.pictureUrl
            viewState.setTrackInfo(it.title, it.subtitle, trackUrl)
            viewState.setRepeated(playerManager.isRepeated)
            viewState.setShuffle(playerManager.isShufled)
            // The previous flag comes first, then the next flag, to match the setHasNextPrev
            // parameters.
            viewState.setHasNextPrev(playerManager.hasPrev(), playerManager.hasNext())
        })

        playerManager.subscribeError(Consumer { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

    fun nextTrack() {
        playerManager.nextTrack()
        // The current track is read again after switching so that the star and later favorite
        // actions refer to the new track.
        selectedMelody = playerManager.currentTrack
        checkMelodyIsFavorite(selectedMelody!!.melodyMarkerplaceId)
    }

    fun prevTrack() {
        playerManager.prevTrack()
        selectedMelody = playerManager.currentTrack
        checkMelodyIsFavorite(selectedMelody!!.melodyMarkerplaceId)
    }

    fun toggleTrack() {
        playerManager.toggleMelody()
    }

    fun repeat() {
        playerManager.repeat()
        // Turning repeat on or off can change whether a previous or next track exists, so the
        // buttons are refreshed.
        viewState.setRepeated(playerManager.isRepeated)
        viewState.setHasNextPrev(playerManager.hasPrev(), playerManager.hasNext())
    }

    fun shuffle() {
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShufled)
        // Shuffling changes the order, so the availability of previous and next is computed again.
        viewState.setHasNextPrev(playerManager.hasPrev(), playerManager.hasNext())
    }

    fun openMusicQueue() {
        router.navigateTo("MUSIC_QUEUE", REQUEST_OPEN_MUSIC_QUEUE_CODE)
    }

    fun showMelodyMenu() {
        // The current track is read again so the menu describes the track that is playing now.
        selectedMelody = playerManager.currentTrack
        val model = convertMelody(selectedMelody!!)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, model)
    }

    // progress is a percentage of the track duration
    fun seekTo(progress: Int) {
        if (this.progress != null) {
            // This turns a percentage into a position in the same units as duration. For example,
            // duration 200000 and progress 25 give 200000 / 100f * 25 = 50000f, and the player
            // seeks to 50000.
            val time = this.progress!!.duration / 100f * progress
            playerManager.seekTo(time.toLong())
        }
    }

    fun addTrackToFavorite() {
        // With no selected melody this returns without doing anything or showing any message.
        if (selectedMelody != null)
            playerDetailsInteractor.addTracksToMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                                viewState.favorite(true)
                                isFavorite = true
                            },
                            addFailure(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE, Action { addTrackToFavorite() })
                    )
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null)
            playerDetailsInteractor.deleteTrackFromMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                                viewState.favorite(false)
                                isFavorite = false
                            },
                            deleteFailure(Action { deleteTrackFromFavorite() })
                    )
    }

    fun addTrackToPlaylist() {
        // Not being logged in shows the auth dialog, and a successful login opens the playlist
        // chooser.
        playerDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { openChoosePlaylistForTrack() },
                        { viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST) }
                )
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            // The chooser receives the track id and this request code. Its success result is
            // matched in init and shows a snackbar.
            bundle.putLong("id", selectedMelody!!.melodyMarkerplaceId)
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    private fun addFailure(auth: Int, action: Action): Consumer<Throwable> {
        return Consumer {
            // Missing login opens the auth dialog. An HTTP error with an expired session refreshes
            // and retries. Any other HTTP error reports failure, and any non-HTTP error is
            // reported as no internet.
            if (it is NotAuthorizedException)
                viewState.showAuthDialog(auth)
            else if (it is HttpException) {
                if (AppUtils.sessionExpired(it))
                    reauthorization(action)
                else
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            } else
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    private fun deleteFailure(action: Action): Consumer<Throwable> {
        return Consumer {
            // Every error other than an expired session is shown as no internet.
            if (AppUtils.sessionExpired(it))
                reauthorization(action)
            else
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    // Refreshes the session and repeats the action; logs out if the server ended the session
    private fun reauthorization(action: Action) {
        playerDetailsInteractor.refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { action.run() },
                        {
                            // A server-side logout also logs out locally. The failure snackbar is
                            // shown whether or not that happens.
                            if (AppUtils.userLogoutFromServer(it)) {
                                playerDetailsInteractor.logout()
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe()
                            }
                            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                        }
                )
    }
}
