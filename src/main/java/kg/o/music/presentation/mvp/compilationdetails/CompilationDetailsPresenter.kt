/*
 * Runs the compilation details screen: it loads one compilation through the interactor, keeps the
 * raw model in content, and shows a mapped copy in the view. Menu actions store a selected melody,
 * which the playlist, favorites and play-next actions then use. Actions that need login either run
 * directly or show an auth dialog tagged with a request code, and the handlers registered in init
 * rerun the action when that code comes back with an OK result. Player subscriptions, started by
 * initPLayer, keep queueInfo, trackInfo and isEmpty current, and setTrackPosition, toggle and
 * shuffle read these fields to mark the playing melody and to decide whether to load the
 * compilation into the queue.
 */
package kg.o.music.presentation.mvp.compilationdetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kg.o.music.R
import kg.o.music.domain.compilationdetails.CompilationDataModel
import kg.o.music.domain.compilationdetails.CompilationDetailsInteractor
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.playerstaff.PlayerQueue
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.CompilationDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.mappers.convertCompilation
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import kg.o.music.presentation.utils.AppUtils

import retrofit2.HttpException

/**
 * Shared state across calls is the loaded compilation and the melody chosen from a menu; many
 * actions check these and quietly do nothing while they are null.
 */
@InjectViewState
class CompilationDetailsPresenter : AbsPresenter<CompilationDetailsView>() {
    private val compilationDetailsInteractor = CompilationDetailsInteractor()

    /**
     * Null until the first map step of loadContent, and it holds the unmapped domain model that
     * every later action reads.
     */
    private var content: CompilationDataModel? = null
    /**
     * queueInfo and trackInfo are written only by the player subscriptions and stay null until
     * initPLayer has run and the player has emitted.
     */
    private var queueInfo: PlayerQueue.QueueInfo? = null
    private var trackInfo: TrackInfo? = null
    /**
     * Starts true, so toggle(position) loads the compilation into the queue before any empty-state
     * event has arrived.
     */
    private var isEmpty = true

    init {
        // Each code below is also passed to showAuthDialog or sent as requestCode, so a result
        // coming back under it reruns the matching action or shows the matching snackbar.
        with(results) {
            addCommandResultOk(FUNCTION_ADD_CHOOSE_PLAYLIST_FOR_TRACK) { openChoosePlaylistForTrack() }
            addCommandResultOk(FUNCTION_ADD_CHOOSE_PLAYLIST_FOR_COMPILATIONS) { openChoosePlaylistForCompilations() }
            addCommandResultOk(FUNCTION_ADD_TRACK_TO_FAVORITES) { addTrackToFavorite() }
            addCommandResultOk(FUNCTION_ADD_COMPILATION_TRACKS_TO_FAVORITES) { addCompilationTracksFavorites() }
            addCommand(FUNCTION_ON_TRACKS_ADDED_TO_PLAYLIST, RESULT_SUCCESS_FOR_ONCE) {
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
            }
            // The same code is registered twice, and the result value picks the singular or the
            // plural message.
            addCommand(FUNCTION_ON_TRACKS_ADDED_TO_PLAYLIST, RESULT_SUCCESS_FOR_MANY) {
                viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully))
            }
            addCommandResultOk(FUNCTION_CLEAR_QUEUE) {
                viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
            }
        }
    }

    /**
     * The raw model is stored and the playing melody is marked before mapping, then the mapped
     * model goes to the view; any error shows the no-internet state, and hideLoading runs from the
     * completion callback.
     */
    fun loadContent(id: Long) {
        viewState.showLoading()
        compilationDetailsInteractor.getCompilationData(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map { data ->
                    content = data
                    // Player info may already be known when content arrives, so the highlight is
                    // refreshed here as well as on each track change.
                    setTrackPosition()
                    data
                }
                .map(CompilationDataModelMapper())
                .subscribe({ viewState.showContent(it) },
                        { viewState.showNoInternet() },
                        {viewState.hideLoading()}
                )
    }

    fun openArtist(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.artists[pos].id)
        router.navigateTo("ARTIST", bundle)
    }

    fun showCompilationMenu() {
        if (content != null) {
            val mappedCompilation = convertCompilation(content!!.compilation)
            viewState.showCompilationMenu(mappedCompilation)
        }
    }

    fun showMelodyMenu() {
        // The menu for the playing track stores it as selectedMelody, so the follow-up playlist
        // and favorites actions act on that track.
        selectedMelody = playerManager.currentTrack
        val mappedMelody = convertMelody(selectedMelody!!)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, mappedMelody)
    }

    fun showMelodyMenu(pos: Int) {
        if (content != null) {
            selectedMelody = content!!.compilation.melodies[pos]
            val mappedMelody = convertMelody(selectedMelody!!)
            viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, mappedMelody)
        }
    }

    /**
     * On completion the chooser opens at once; on error the auth dialog is shown with a code whose
     * init handler reopens the chooser after a successful result.
     */
    fun addCompilationTracksToPlaylist() {
        compilationDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({openChoosePlaylistForCompilations()},
                        {viewState.showAuthDialog(FUNCTION_ADD_CHOOSE_PLAYLIST_FOR_COMPILATIONS)})
    }

    fun addTrackToPlaylist() {
        compilationDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({openChoosePlaylistForTrack()},
                        {viewState.showAuthDialog(FUNCTION_ADD_CHOOSE_PLAYLIST_FOR_TRACK)})
    }

    /**
     * The single id goes under "id" with a requestCode, so the chooser's answer arrives under
     * FUNCTION_ON_TRACKS_ADDED_TO_PLAYLIST and picks the singular or plural snackbar.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarkerplaceId)
            bundle.putInt("requestCode", FUNCTION_ON_TRACKS_ADDED_TO_PLAYLIST)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Sends the ids of every melody in the compilation under "ids", using the same request code as
     * the single-track chooser.
     */
    private fun openChoosePlaylistForCompilations() {
        if (content != null) {
            val trackIds = AppUtils.getMelodiesIds(content!!.compilation.melodies)
            val bundle = Bundle()
            bundle.putLongArray("ids", trackIds.toLongArray())
            bundle.putInt("requestCode", FUNCTION_ON_TRACKS_ADDED_TO_PLAYLIST)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * The method passes itself as the retry action, so after a successful session refresh the
     * whole request is sent again.
     */
    fun addCompilationTracksFavorites() {
        if (content != null) {
            val ids = AppUtils.getMelodiesIds(content!!.compilation.melodies)
            compilationDetailsInteractor.addTracksToMedia(ids)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_to_favorites)) },
                            addFailure(FUNCTION_ADD_COMPILATION_TRACKS_TO_FAVORITES) {
                                addCompilationTracksFavorites()
                            }
                    )
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            val ids = listOf(selectedMelody!!.melodyMarkerplaceId)
            compilationDetailsInteractor.addTracksToMedia(ids)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites)) },
                            addFailure(FUNCTION_ADD_TRACK_TO_FAVORITES) {
                                addTrackToFavorite()
                            }
                    )
        }
    }

    /**
     * The queue entry gets the compilation id, its title and a plural count text; for example, a
     * melodiesAmount of 12 selects the plural form for 12.
     */
    fun addCompilationTracksToPlayNext() {
        if (content != null && content!!.compilation.melodies.isNotEmpty()) {
            val melodies = content!!.compilation.melodies
            playerManager.addCustomQueueTrack(melodies, content!!.compilation.id, content!!.compilation.title,
                    resourcesManager.getPluralString(R.plurals.tracks_count, content!!.compilation.melodiesAmount))
            // Starts playback at the first melody; an empty compilation leaves the queue as it is.
            playerManager.setMelody(melodies[0])
            viewState.showSnackbar(resourcesManager.getString(R.string.compilation_added_to_queue_successfully))
        }
    }

    fun addTrackToPlayNext() {
        if (selectedMelody != null) {
            playerManager.addTrack(selectedMelody!!)
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
        }
    }

    /**
     * Unlike the add paths, any error that is not an expired session shows the internet_off
     * message, and no auth dialog is offered.
     */
    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            val ids = listOf(selectedMelody!!.melodyMarkerplaceId)
            compilationDetailsInteractor.deleteTrackFromMedia(ids)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites)) },
                            deleteFailure {
                                deleteTrackFromFavorite()
                            }
                    )
        }
    }

    /**
     * Builds the error handler for the add calls: NotAuthorizedException shows the auth dialog
     * with the given code, an HttpException with an expired session refreshes and retries, other
     * HTTP errors show operation_failed, and every other error shows internet_off.
     */
    private fun addFailure(auth: Int, action: () -> Unit): (Throwable) -> Unit {
        return { t: Throwable ->
            when (t) {
                is NotAuthorizedException -> {
                    viewState.showAuthDialog(auth)
                }
                is HttpException -> {
                    if (AppUtils.sessionExpired(t)) {
                        reauthorization(action)
                    } else
                        viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
                else -> {
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                }
            }
        }
    }

    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit {
        return { t: Throwable ->
            if (AppUtils.sessionExpired(t)) {
                reauthorization(action)
            } else
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    // Refreshes the session and retries the action; logs out if the server ended the session
    private fun reauthorization(action: () -> Unit) {
        // The operation_failed snackbar is shown whether or not the logout runs.
        compilationDetailsInteractor.refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { action() },
                        { t: Throwable ->
                            if (AppUtils.userLogoutFromServer(t))
                                compilationDetailsInteractor.logout()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe()
                            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                        }
                )
    }

    /**
     * Must be called before position highlighting, toggle(position) or shuffle can see the
     * player's queue and track state.
     */
    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.subscribeProgress(Consumer {
            // Converts to a whole percent: progress 30000 of duration 120000 gives 0.25 * 100 =
            // 25, and a progress of 0 short-circuits to 0.
            viewState.updatePlayerProgress(if (it.progress == 0L) 0 else (it.progress.toFloat() / it.duration * 100).toInt())
        })

        playerManager.subscribePlayState(Consumer {
            viewState.setPLaying(it)
        })

        playerManager.subscribeEmpty(Consumer {
            // An empty player hides the mini player, and the flag also blocks highlighting and
            // forces a queue load in toggle(position).
            isEmpty = it
            viewState.setMiniPLayer(!it)
        })

        playerManager.subscribeTrackInfo(Consumer {
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            // Each new track re-runs the highlight against the loaded melodies.
            setTrackPosition()
            viewState.setShuffle(playerManager.isShufled)
        })

        playerManager.subscribeQueueInfo(Consumer {
            queueInfo = it
        })

        playerManager.subscribeError(Consumer {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        })
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    fun toggle(position: Int) {
        // Loads this compilation into the queue unless it is already the current one
        if (isEmpty || content!!.compilation.id != queueInfo!!.id)
            playerManager.addCompilationTrack(content!!.compilation.melodies, content!!.compilation)
        // position indexes compilation.melodies, the same list that was handed to the queue.
        playerManager.toggleMelody(content!!.compilation.melodies[position])
    }

    /**
     * Needs content, queueInfo, trackInfo and a non-empty player, and it reports the index of
     * every melody whose id equals the playing track's id; indexOf returns the first match, so for
     * ids [5, 7, 5] with 5 playing, index 0 is reported twice.
     */
    private fun setTrackPosition() {
        if (content != null && content?.compilation?.melodies != null && queueInfo != null && trackInfo != null) {
            if (!isEmpty) {
                content!!.compilation.melodies
                        .filter { it.id == trackInfo!!.id }
                        .forEach {
                            viewState.setPLayingTrackPosition(content!!.compilation.melodies.indexOf(it))
                        }
            }
        }
    }

    fun shuffle() {
        // With no queue or another queue playing, the compilation is loaded, started from its
        // first melody and then shuffled; not loaded yet or empty, nothing happens. Otherwise only
        // the current queue's shuffle is toggled.
        if (queueInfo == null ||
                (content != null && queueInfo!!.id != content!!.compilation.id)) {
            if (content == null || content!!.compilation.melodies.isEmpty()) return
            playerManager.addCompilationTrack(content!!.compilation.melodies, content!!.compilation)
            playerManager.toggleMelody(content!!.compilation.melodies[0])
            playerManager.shuffle()
            viewState.setShuffle(playerManager.isShufled)
            return
        }
        // The current queue already belongs to this compilation, so only its shuffle mode is
        // toggled and shown.
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShufled)
    }

    /**
     * Request codes used as keys into results, as showAuthDialog arguments and as the requestCode
     * in chooser bundles.
     */
    companion object {
        private const val FUNCTION_ADD_CHOOSE_PLAYLIST_FOR_TRACK = 46
        private const val FUNCTION_ADD_CHOOSE_PLAYLIST_FOR_COMPILATIONS = 48
        private const val FUNCTION_ON_TRACKS_ADDED_TO_PLAYLIST = 49
        private const val FUNCTION_ADD_TRACK_TO_FAVORITES = 51
        private const val FUNCTION_ADD_COMPILATION_TRACKS_TO_FAVORITES = 52
        private const val FUNCTION_CLEAR_QUEUE = 60
    }
}
