/*
 * Presenter for a playlist details screen: it loads one playlist through the interactor, keeps the
 * result in content and drives the view's menus, favourites, playlist membership, deletion,
 * renaming and a mini player. Player subscriptions fill queueInfo, trackInfo and isEmpty, which
 * decide whether this playlist is the current queue and which row setTrackPosition highlights.
 * Most actions dereference content with !!, so they need a successful loadContent first; menu
 * actions act on selectedMelody, which the showMelodyMenu overloads set. Mutating calls route
 * errors through addFailure or deleteFailure, which on an expired session call refresh and then
 * rerun the same action.
 */
package kg.o.music.presentation.mvp.playlistdetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kg.o.music.R
import kg.o.music.domain.global.PlaylistInfoMetaDataModel
import kg.o.music.domain.global.models.PlaylistCreateStatus
import kg.o.music.domain.playlistdetails.PlaylistDetailsInteractor
import kg.o.music.playerstaff.PlayerQueue
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.PlaylistDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.mapping.mappers.convertPlaylist
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_PLAYER_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import kg.o.music.presentation.utils.AppUtils

import retrofit2.HttpException

@InjectViewState
class PlaylistDetailsPresenter : AbsPresenter<PlaylistDetailsView>() {

    private val playlistDetailsInteractor = PlaylistDetailsInteractor()
    /**
     * Last loaded playlist model; null until loadContent first succeeds, and replaced on every
     * reload.
     */
    private var content: PlaylistInfoMetaDataModel? = null
    /**
     * Rename input set from outside; renamePlaylist and tryRename each trim it before use.
     */
    var name = ""
    /**
     * Remembered so deleteTrackFromPlaylist can reload the same playlist after a removal.
     */
    private var id: Long = 0
    /**
     * Latest queue reported by the player; its id is compared with the playlist id to tell whether
     * this playlist is the one queued.
     */
    private var queueInfo: PlayerQueue.QueueInfo? = null
    private var trackInfo: TrackInfo? = null
    /**
     * Starts true, so until the player reports otherwise toggle treats the queue as empty and
     * loads this playlist into it.
     */
    private var isEmpty = true

    /**
     * Maps results from screens opened here to snackbars: the choose-playlist screen's single- and
     * multi-track success codes, and an OK result from the player screen.
     */
    init {
        results.addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE) {
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
        }.addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_MANY) {
            viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully))
        }.addCommandResultOk(REQUEST_OPEN_PLAYER_CODE) {
            viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
        }
    }

    /**
     * Shows loading, stores the loaded model and maps it for the view; any error, whatever its
     * cause, is shown as no internet.
     */
    fun loadContent(id: Long) {
        this.id = id
        viewState.showLoading()
        playlistDetailsInteractor.getPlayList(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Stored on the main thread, because observeOn comes before this map, so
                    // player callbacks and this write happen on the same thread.
                    content = it

                    // Highlights the playing row at once in case track info arrived before the
                    // playlist did.
                    setTrackPosition()

                    it
                }
                .map(PlaylistDataModelMapper())
                .subscribe({ uiModel ->
                    viewState.hideLoading()
                    viewState.showContent(uiModel)
                }, {
                    viewState.hideLoading()
                    viewState.showNoInternet()
                })
    }

    /**
     * Selects the player's current track instead of a list row; selectedMelody!! assumes the
     * player has a current track.
     */
    fun showMelodyMenu() {
        selectedMelody = playerManager.currentTrack
        val melody = selectedMelody!!.convertMelody()
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, melody)
    }

    fun showMelodyMenu(pos: Int) {
        // pos indexes the loaded melodies; the favourites playlist gets its own menu variant,
        // other playlists the normal one.
        val melody = content!!.melodies[pos]
        selectedMelody = melody
        var melodyModel = melody.convertMelody()
        if (isFavoritePlaylist()) {
            viewState.showFavoriteMelodyMenu(melody.melodyMarkerplaceId, melodyModel)
        } else {
            viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, melodyModel)
        }
    }

    fun showPlaylistMenu() {
        content?.let {
            val playlistModel = it.convertPlaylist()
            val isFavorite = isFavoritePlaylist()
            var picked = false
            // picked becomes true only when the player's queue id equals this playlist's id.
            queueInfo?.let { queueInfo ->
                picked = queueInfo.id == it.playlist.id
            }
            if (isFavorite) {
                viewState.showFavoritePlaylistMenu(playlistModel, picked)
            } else {
                viewState.showPlaylistMenu(playlistModel, picked)
            }
        }
    }

    /**
     * The favourites playlist is recognised only by comparing its title with the localized
     * favourite string.
     */
    private fun isFavoritePlaylist() =
            content!!.playlist.title.contentEquals(resourcesManager.getString(R.string.favorite))


    /**
     * Adds the selected melody to the user's media by its marketplace id; nothing happens when no
     * melody is selected.
     */
    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            playlistDetailsInteractor
                    .addTracksToMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                    }, addFailure {
                        // Retrying calls this same method, so after a session refresh it reads
                        // selectedMelody as it is at that moment.
                        addTrackToFavorite()
                    })
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            playlistDetailsInteractor
                    .deleteTrackFromMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                    }, deleteFailure { deleteTrackFromFavorite() })
        }
    }

    fun addTrackToPlaylist() {
        openChoosePlaylistForTrack()
    }

    /**
     * Sends one id under "id"; addPlaylistTracksToPlaylist sends an "ids" array with the same
     * request code, and the init commands pick the one- or many-track message from the returned
     * result code.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarkerplaceId)
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Removes the selected melody from the loaded playlist; on success it also drops the melody
     * from the player and reloads the list.
     */
    fun deleteTrackFromPlaylist() {
        if (selectedMelody != null) {
            var melodyId = selectedMelody!!.melodyMarkerplaceId
            playlistDetailsInteractor
                    .deleteTrackFromPlaylist(content!!.playlist.id, melodyId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        // Title read at success time, from whatever melody is selected then.
                        var message =
                                resourcesManager.getString(R.string.track_deleted_from_playlist,
                                        selectedMelody!!.title)

                        selectedMelody?.let { playerManager.removeTrack(it) }

                        viewState.showSnackbar(message)

                        //Reload content
                        loadContent(id)
                    }, deleteFailure { deleteTrackFromPlaylist() })
        }
    }

    fun addPlaylistTracksToPlaylist() {
        content?.let {
            // An empty id list shows the playlist-empty snackbar instead of opening the chooser.
            var ids = AppUtils.getMelodiesIds(it.melodies)
            if (ids.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putLongArray("ids", ids.toLongArray())
                bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
                router.navigateTo("CHOOSE_PLAYLIST", bundle)
            } else {
                viewState.showSnackbar(resourcesManager.getString(R.string.playlist_empty))
            }
        }
    }

    /**
     * The favourites playlist is recognised by its title (isFavoritePlaylist), so it is never
     * renamed: its edit does nothing.
     */
    fun editFavoritePlaylist() {
    }

    fun addPlaylistTracksToFavorite() {
        content?.let {
            var ids = AppUtils.getMelodiesIds(it.melodies)
            if (ids.isNotEmpty()) {
                playlistDetailsInteractor
                        .addTracksToMedia(ids)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Action {
                            viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_to_favorites))
                        }, addFailure {
                            addPlaylistTracksToFavorite()
                        })
            } else {
                viewState.showSnackbar(resourcesManager.getString(R.string.playlist_empty))
            }
        }
    }

    fun editPlaylist() {
        viewState.editPlaylist()
    }

    /**
     * Deletes the loaded playlist; if the player's queue is this playlist it is cleared, then an
     * OK result is set before leaving so the previous screen can react.
     */
    fun removePlaylist() {
        content?.let {
            playlistDetailsInteractor.deletePlaylist(it.playlist.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        queueInfo?.let {
                            // Here it is the queue info, which shadows the outer playlist model,
                            // so the playlist id comes from content.
                            if (it.id == content!!.playlist.id) playerManager.clear()
                        }
                        viewState.setResultOk()
                        back()
                    }, deleteFailure { removePlaylist() })
        }
    }

    /**
     * Builds an error handler: an HTTP error with an expired session refreshes and retries, any
     * other HTTP error shows operation failed, and every non-HTTP error is reported as no
     * connection.
     */
    private fun addFailure(action: () -> Unit) = { error: Throwable ->
        if (error is HttpException) {
            if (AppUtils.sessionExpired(error)) {
                reauthorization(action)
            } else {
                viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            }
        } else {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Unlike addFailure, the session check runs on any throwable, and every error that is not an
     * expired session is reported as no connection.
     */
    private fun deleteFailure(action: () -> Unit) = { error: Throwable ->
        if (AppUtils.sessionExpired(error)) {
            reauthorization(action)
        } else {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Refreshes the session and runs the action on the main thread; if the refresh itself fails,
     * only operation failed is shown and nothing is retried.
     */
    private fun reauthorization(action: () -> Unit) {
        playlistDetailsInteractor.refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    action.invoke()
                }, {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
    }

    /* Player sector */
    fun initPLayer() {
        subscribePlayer()
    }

    /**
     * Each player stream updates the view directly; queue and track streams also feed the fields
     * used by toggle, shuffle and setTrackPosition.
     */
    private fun subscribePlayer() {
        playerManager.subscribeProgress(Consumer {
            // Percentage of the track played, e.g. progress 30000 of duration 120000 gives 0.25 *
            // 100 = 25; zero progress short-circuits to 0.
            val progress = if (it.progress == 0L) 0 else ((it.progress.toFloat() / it.duration) * 100).toInt()
            viewState.updatePlayerProgress(progress)
        })

        playerManager.subscribePlayState(Consumer {
            viewState.setPLaying(it)
        })

        playerManager.subscribeEmpty(Consumer {
            isEmpty = it
            // The mini player is visible only while the player queue is not empty.
            viewState.setMiniPLayer(!it)
        })

        playerManager.subscribeQueueInfo(Consumer {
            queueInfo = it
        })

        playerManager.subscribeTrackInfo(Consumer {
            viewState.setTitle(it.title, it.subtitle)
            trackInfo = it
            // Runs on every track change, so the highlighted row follows the player.
            setTrackPosition()
            viewState.setShuffle(playerManager.isShufled)
        })

        playerManager.subscribeError(Consumer {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        })
    }

    /**
     * Needs content, queueInfo, trackInfo and a non-empty player; it sends the index of each
     * melody whose id equals the current track's id, without checking that the queue is this
     * playlist.
     */
    private fun setTrackPosition() {
        if (content == null) return
        if (content!!.melodies != null && queueInfo != null && trackInfo != null && !isEmpty) {
            val position = content!!.melodies.filter { it.id == trackInfo?.id }
            position.forEach {
                viewState.setPLayingTrackPosition(content!!.melodies.indexOf(it))
            }
        }
    }

    fun toggle(position: Int) {
        // When the player is empty, the || short-circuits before queueInfo!! is read; otherwise a
        // different queue id also makes this playlist the new queue before the tapped melody
        // toggles.
        if (isEmpty || content!!.playlist.id != queueInfo!!.id) {
            playerManager.addCustomQueueTrack(
                    content!!.melodies,
                    content!!.playlist.id,
                    content!!.playlist.title,
                    content!!.playlist.title
            )
        }
        playerManager.toggleMelody(content!!.melodies[position])
    }

    /**
     * Toggles the player's current melody without touching the queue.
     */
    fun toggle() = playerManager.toggleMelody()

    fun shuffle() {
        // When this playlist is already the queue, or nothing is loaded yet but a queue exists,
        // only the existing queue is shuffled.
        if (queueInfo != null && (content == null || queueInfo!!.id == content!!.playlist.id)) {
            playerManager.shuffle()
            viewState.setShuffle(playerManager.isShufled)
            return
        }

        // Otherwise this playlist becomes the queue and its first melody starts before shuffling,
        // so shuffle applies to these tracks; not loaded yet or empty, nothing happens.
        if (content == null || content!!.melodies.isEmpty()) return
        playerManager.addCustomQueueTrack(
                content!!.melodies,
                content!!.playlist.id,
                content!!.playlist.title,
                content!!.playlist.title
        )
        playerManager.toggleMelody(content!!.melodies[0])
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShufled)
    }

    fun addMelodyToPlayNext() {
        if (selectedMelody != null) {
            playerManager.addTrack(selectedMelody!!)
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
        }
    }

    /**
     * If this playlist is already queued, only the success message is shown; otherwise the queue
     * is replaced with its melodies and the first one is set.
     */
    fun addPlaylistTracksToPlayNext() {
        if (queueInfo != null && (content == null || queueInfo!!.id == content!!.playlist.id)) {
            viewState.showSnackbar(resourcesManager.getString(R.string.playlist_added_to_queue_successfully))
            return
        }
        // Reached when there is no queue or the queue is another playlist; content!! then requires
        // a loaded playlist.
        if (content!!.melodies.isEmpty()) {
            viewState.showSnackbar(resourcesManager.getString(R.string.playlist_empty))
            return
        }

        playerManager.addCustomQueueTrack(
                content!!.melodies,
                content!!.playlist.id,
                content!!.playlist.title,
                content!!.playlist.title
        )
        playerManager.setMelody(content!!.melodies[0])
        viewState.showSnackbar(resourcesManager.getString(R.string.playlist_added_to_queue_successfully))
    }

    /* Player sector end */

    /* Rename sector */
    fun renamePlaylist() {
        // Blank input asks for a name; a name equal to the current title leaves without a server
        // call, anything else is sent to tryRename.
        if (content != null) {
            var trimName = name.trim()
            if (trimName.isEmpty()) {
                viewState.showSnackbar(resourcesManager.getString(R.string.need_enter_name))
                return
            }
            viewState.showLoadingMore()
            if (isInputNameEqualsOld(trimName)) {
                back()
            } else {
                tryRename()
            }
        }
    }

    private fun isInputNameEqualsOld(trimName: String) =
            trimName == content!!.playlist.title

    private fun tryRename() {
        playlistDetailsInteractor.editPlaylist(content!!.playlist.id, name.trim())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            viewState.hideLoadingMore()
                            // Only SUCCESS and TITLE_ALREADY_EXISTS give feedback; any other
                            // status just hides the progress indicator.
                            when (it) {
                                PlaylistCreateStatus.SUCCESS -> renamed()
                                PlaylistCreateStatus.TITLE_ALREADY_EXISTS -> titleAlreadyExist()
                                else -> {}
                            }
                        }, {
                    // Every rename error is shown as no connection; unlike the other calls, no
                    // session refresh is tried here.
                    viewState.hideLoadingMore()
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                }
                )
    }

    private fun renamed() {
        viewState.renamed()
    }

    private fun titleAlreadyExist() {
        viewState.showSnackbar(resourcesManager.getString(R.string.title_already_exist))
    }
    /* Rename sector end */
}
