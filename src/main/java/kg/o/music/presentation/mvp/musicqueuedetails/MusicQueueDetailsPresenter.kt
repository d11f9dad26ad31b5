/*
 * Presents the player's current queue and lets the user play, remove or clear tracks, and add one
 * track or the whole queue to favorites or a playlist. The init block maps results from the auth
 * dialog and the choose-playlist screen back to actions, then subscribes to the player's play
 * state, queue info, track info and errors. Server calls send failures through addFailure or
 * deleteFailure, which may show the auth dialog, refresh the session and retry, or show a
 * snackbar. selectedMelody, assigned in showMelodyMenu, is the target of every single-track
 * action, and musicList mirrors the queue for the view.
 */
package kg.o.music.presentation.mvp.musicqueuedetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kg.o.music.R
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.musicqueuedetails.MusicQueueDetailsInteractor
import kg.o.music.playerstaff.PlayerQueue
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelodies
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import kg.o.music.presentation.utils.AppUtils

import retrofit2.HttpException

@InjectViewState
class MusicQueueDetailsPresenter : AbsPresenter<MusicQueueDetailsView>() {

    private val musicQueueDetailsInteractor = MusicQueueDetailsInteractor()
    /**
     * Starts empty and is filled by loadMelodiesList, so showMelodyMenu can index it only after
     * that call; removeFromQueue and clearQueue keep it in step with the player.
     */
    private var musicList = mutableListOf<MelodyModel>()
    private var queueInfo: PlayerQueue.QueueInfo? = null
    private var trackInfo: TrackInfo? = null

    init {
        // Each auth request code is tied to the action the login interrupted, so a successful
        // login resumes it; the two choose-playlist results differ only in single versus plural
        // wording.
        results
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) { openChoosePlaylistForTrack() }
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_FAVORITE) { addTracksToFavorites() }
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_PLAYLIST) { openChoosePlaylistForQueueTracks() }
            .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE) {
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
            }
            .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_MANY) {
                viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully))
            }
        subscribePlayer()
    }

    fun loadMelodiesList(): List<MelodyModel> {
        // A fresh snapshot of the player queue; later player changes reach musicList only through
        // removeFromQueue and clearQueue.
        musicList = playerManager.queueMelodies.convertMelodies().toMutableList()
        return musicList
    }

    fun addTrackToFavorite() {
        // Does nothing when no melody is selected. The failure handler gets this method as its
        // retry action, so after a session refresh it runs again against the then-current
        // selectedMelody.
        selectedMelody?.apply {
            musicQueueDetailsInteractor.addTracksToMedia(listOf(melodyMarkerplaceId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                    }, addFailure(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() })
        }
    }

    fun addTrackToPlaylist() {
        // Checks login before navigating, while the favorite path lets the server call fail with
        // NotAuthorizedException instead; the dialog's request code makes a successful login call
        // openChoosePlaylistForTrack.
        musicQueueDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {

                    openChoosePlaylistForTrack()
                }, Consumer {
                    viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST)
                })
    }

    fun deleteTrackFromFavorite() {
        selectedMelody?.apply {
            musicQueueDetailsInteractor.deleteTrackFromMedia(listOf(melodyMarkerplaceId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                    }, deleteFailure { deleteTrackFromFavorite() })
        }
    }

    private fun openChoosePlaylistForTrack() {
        // The bundle is created even without a selection, but navigation happens only inside the
        // selectedMelody block.
        val bundle = Bundle()

        selectedMelody?.apply {
            bundle.putLong("id", melodyMarkerplaceId)
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Returns a lambda used as the error consumer. An HttpException that AppUtils.sessionExpired
     * flags leads to reauthorization, which refreshes and then calls action again; any other
     * HttpException shows operation_failed, and every non-HTTP error is shown as internet_off.
     */
    private fun addFailure(auth: Int, action: () -> Unit) = { throwable: Throwable ->
        when (throwable) {
            is NotAuthorizedException -> {
                viewState.showAuthDialog(auth)
            }
            is HttpException -> {
                if(AppUtils.sessionExpired(throwable))
                    reauthorization(action)
                else viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            }
            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * If refresh fails and AppUtils reports a server-side logout, the local logout is started
     * without waiting for it; operation_failed is shown in both cases.
     */
    private fun reauthorization(action: () -> Unit){
        musicQueueDetailsInteractor.refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Action {
                action()
            }, Consumer { throwable ->
                if (AppUtils.userLogoutFromServer(throwable))
                    musicQueueDetailsInteractor.logout()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            })
    }

    /**
     * Unlike addFailure there is no auth-dialog branch: every error that is not an expired session
     * is shown as internet_off.
     */
    private fun deleteFailure(action: () -> Unit) = { throwable: Throwable ->
        if (AppUtils.sessionExpired(throwable))
            reauthorization(action)
        else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
    }

    /**
     * pos must index both queueMelodies and musicList.
     */
    fun showMelodyMenu(pos: Int) {
        // pos indexes both the player queue and musicList, so both must be in the same order as
        // the view; an out-of-range pos throws.
        selectedMelody = playerManager.queueMelodies[pos]
        selectedMelody?.apply {
            viewState.showMelodyMenu(melodyMarkerplaceId, musicList[pos])
        } ?: return
    }

    fun showMusicQueueMenu() {
        viewState.showMusicQueueMenu()
    }

    fun addTracksToFavorites() {
        // Ids come from the player's whole queue, not from musicList.
        val ids = AppUtils.getMelodiesIds(playerManager.queueMelodies)
        musicQueueDetailsInteractor.addTracksToMedia(ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_to_favorites))
                }, addFailure(REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_FAVORITE) { addTracksToFavorites() })
    }

    fun addTracksToPlaylist() {
        musicQueueDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    openChoosePlaylistForQueueTracks()
                }, Consumer {
                    viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_PLAYLIST)
                })
    }

    private fun openChoosePlaylistForQueueTracks() {
        val ids = AppUtils.getMelodiesIds(playerManager.queueMelodies)
        val bundle = Bundle().apply {
            putLongArray("ids", ids.toLongArray())
            putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
        }
        router.navigateTo("CHOOSE_PLAYLIST", bundle)
    }

    fun clearQueue() {

        // Both the local copy and the player queue are emptied before the view is told.
        musicList.clear()
        playerManager.clear()
        viewState.queueCleared()
    }

    fun toggle(position: Int) {
        // position indexes the player queue, which must match the order shown in the view.
        playerManager.toggleMelody(playerManager.queueMelodies[position])
        setPlaying()
    }

    fun toggle() {
        playerManager.toggleMelody()
        setPlaying()
    }

    fun setPlaying() {
        // Adds a play-state consumer that pushes each value to the view.
        playerManager.subscribePlayState(Consumer { isPlaying ->
            viewState.setPlaying(isPlaying)
        })
    }

    private fun setTrackPosition() {
        val melodies = playerManager.queueMelodies
        // Matches queue entries against the current track's id; when nothing matches, no position
        // is sent to the view.
        val playingMelodies =
                melodies.filter { it.id == trackInfo?.id }

        playingMelodies.forEach {
            viewState.setPLayingTrackPosition(melodies.indexOf(it))
        }
    }

    private fun subscribePlayer() {
        playerManager.apply {
            subscribePlayState(Consumer { isPlaying ->
                viewState.setPlaying(isPlaying)
            })
            // queueInfo is stored here and not read anywhere else in this class.
            subscribeQueueInfo(Consumer { queueInfo ->
                this@MusicQueueDetailsPresenter.queueInfo = queueInfo
            })

            // Each new track updates the stored info and recomputes the highlighted position.
            subscribeTrackInfo(Consumer { trackInfo ->
                this@MusicQueueDetailsPresenter.trackInfo = trackInfo
                setTrackPosition()
            })

            subscribeError(Consumer {
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            })
        }
    }

    fun initTitle() {
        viewState.setTitle(playerManager.queueName)
        // The subtitle gets the number of queued melodies.
        viewState.setSubtitle(playerManager.queueMelodies.size)
    }

    fun removeFromQueue() {
        selectedMelody?.let {
            // musicList.remove uses equals, so the model rebuilt from the selection must equal the
            // one stored by loadMelodiesList to be dropped.
            val movedFromMelody = it.convertMelody()
            musicList.remove(movedFromMelody)
            playerManager.removeTrack(it)
            // Removing a track shifts later indices, so the playing position is recomputed.
            setTrackPosition()

            // Emptiness is judged from musicList, not from the player queue.
            if (musicList.isEmpty()) {
                viewState.queueCleared()
            } else {
                initTitle()
            }
        }
    }

}
