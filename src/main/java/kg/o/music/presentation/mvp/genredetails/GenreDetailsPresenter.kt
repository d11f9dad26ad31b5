/*
 * Drives the genre details screen: it loads genre data through the interactor, keeps the raw
 * model, and passes a mapped copy to the view. It also mirrors the shared player onto a mini
 * player. Menu actions store a selected album or melody that later calls read back, including
 * actions replayed after an auth dialog or playlist picker. Favourite failures either show an auth
 * dialog or refresh the session and retry. Player callbacks fill queueInfo, trackInfo and isEmpty,
 * which toggle and shuffle check to tell whether the queue already holds this genre.
 */
package kg.o.music.presentation.mvp.genredetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers

import kg.o.music.R
import kg.o.music.domain.genredetails.GenreDataModel
import kg.o.music.domain.genredetails.GenreDetailsInteractor
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.playerstaff.PlayerQueue
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.GenreDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.mappers.convertAlbum
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_PLAYER_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import kg.o.music.presentation.utils.AppUtils

import retrofit2.HttpException

@InjectViewState
class GenreDetailsPresenter : AbsPresenter<GenreDetailsView>() {


    /**
     * Raw genre model, null until loadContent emits; every position-based method reads it with !!,
     * so it throws if called before the data arrives.
     */
    private var content: GenreDataModel? = null
    private val genreDetailsInteractor = GenreDetailsInteractor()
    /**
     * Set only by the player's queue-info callback; null means no queue has been reported yet.
     */
    private var queueInfo: PlayerQueue.QueueInfo? = null
    private var trackInfo: TrackInfo? = null
    /**
     * Starts true, so nothing is treated as queued until the player reports a non-empty state.
     */
    private var isEmpty = true

    /**
     * When an auth request succeeds, these handlers repeat the action the user tried, against the
     * stored selection; playlist-picker and player results only show a message.
     */
    init {
        results
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) {
                    openChoosePlaylistForAlbum()
                }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) {
                    openChoosePlaylistForTrack()
                }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) {
                    addAlbumToFavorite()
                }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) {
                    addTrackToFavorite()
                }


                .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
                }
                .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_MANY) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully))
                }
                .addCommandResultOk(REQUEST_OPEN_PLAYER_CODE) {
                    viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
                }

    }


    fun loadContent(id: Long) {

        viewState.showLoading()

        // The first map stores the unmapped model and recomputes the highlighted track on the main
        // thread; only afterwards does GenreDataModelMapper convert it for the view.
        var flowable = genreDetailsInteractor
                .getGenreData(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    content = it
                    setTrackPosition()
                    return@map it
                }
                .map(GenreDataModelMapper())

        // Any error, auth failures included, shows the no-internet state; hideLoading runs only on
        // completion, not on error.
        flowable.subscribe(viewState::showContent,
                { viewState.showNoInternet() },
                { viewState.hideLoading() })
    }


    /**
     * pos indexes content.randomAlbums, so an out-of-range position throws.
     */
    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.randomAlbums[pos].id)
        router.navigateTo("ALBUM", bundle)
    }

    fun openArtist(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.sixRandomArtists[pos].id)
        router.navigateTo("ARTIST", bundle)
    }


    fun openGenreTracks() {
        val bundle = Bundle()
        bundle.putLong("id", content!!.genreMetaData.tag.id)
        bundle.putString("title", content!!.genreMetaData.tag.title)
        router.navigateTo("GENRE_TRACKS", bundle)
    }

    fun openSearch() {
        router.navigateTo("SEARCH")
    }

    /**
     * Stores the album so that later playlist and favourite actions act on it.
     */
    fun showAlbumMenu(pos: Int) {
        selectedAlbum = content!!.randomAlbums[pos]
        selectedAlbum?.let {
            viewState.showAlbumMenu(it.id, convertAlbum(it, ""), pos)
        }
    }

    /**
     * Uses the player's current track; it!! throws when nothing is current.
     */
    fun showMelodyMenu() {

        playerManager.currentTrack.let {
            selectedMelody = it
            val model = convertMelody(it!!)
            viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, model)
        }
    }

    fun showMelodyMenu(pos: Int) {
        selectedMelody = content!!.sixRandomMelodies[pos]
        selectedMelody?.let {
            viewState.showMelodyMenu(it.melodyMarkerplaceId, convertMelody(selectedMelody!!))
        }
    }


    /**
     * The login check completes only when the user is logged in; any error shows the auth dialog,
     * whose success handler in init opens the picker.
     */
    fun addAlbumTracksToPlaylist() {
        genreDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            openChoosePlaylistForAlbum()
                        },
                        {
                            viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST)
                        }
                )
    }

    fun addTrackToPlaylist() {
        genreDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            openChoosePlaylistForTrack()
                        },
                        {
                            viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST)
                        }
                )
    }

    /**
     * Does nothing while no album is selected.
     */
    private fun openChoosePlaylistForAlbum() {


        selectedAlbum?.let {
            val bundle = Bundle()
            bundle.putLong("album", selectedAlbum!!.id)
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    private fun openChoosePlaylistForTrack() {
        selectedMelody?.let {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarkerplaceId)
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * On failure, addFailure can rerun this same method after a session refresh.
     */
    fun addAlbumToFavorite() {
        selectedAlbum?.let {
            genreDetailsInteractor.addAlbumToMedia(selectedAlbum!!.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_favorites, selectedAlbum!!.title))
                            },
                            addFailure(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) { addAlbumToFavorite() }
                    )
        }
    }

    fun deleteAlbumFromFavorite() {
        selectedAlbum?.let {
            genreDetailsInteractor.deleteAlbumFromMedia(selectedAlbum!!.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                viewState.showSnackbar(resourcesManager.getString(R.string.album_deleted_from_favorites, selectedAlbum!!.title))
                            }, deleteFailure { deleteAlbumFromFavorite() }
                    )
        }
    }

    fun addTrackToFavorite() {
        selectedMelody?.let {
            genreDetailsInteractor.addTracksToMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                            }, addFailure(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
                    )
        }
    }

    fun deleteTrackFromFavorite() {
        selectedMelody?.let {
            genreDetailsInteractor.deleteTrackFromMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                            }, deleteFailure { deleteTrackFromFavorite() }
                    )

        }
    }

    /**
     * Builds an error callback. NotAuthorizedException opens the auth dialog with the given code.
     * An HttpException with an expired session refreshes and retries the action, and other HTTP
     * errors report a failed operation. Every other error is shown as no internet.
     */
    private fun addFailure(auth: Int, action: () -> Unit) = {
        err: Throwable ->
        when (err) {
            is NotAuthorizedException -> {
                viewState.showAuthDialog(auth)
            }
            is HttpException -> {
                if (AppUtils.sessionExpired(err)) {
                    reauthorization(action)
                } else {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
            }
            else -> {
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            }
        }
    }


    /**
     * Delete failures never open the auth dialog: an expired session leads to a refresh and retry,
     * and anything else shows no internet.
     */
    private fun deleteFailure(action: () -> Unit) = {
        err: Throwable ->
        if (AppUtils.sessionExpired(err)) {
            reauthorization(action)
        } else {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }


    /**
     * After a successful refresh the action runs once more, and its own failure handler may
     * refresh again. When the refresh fails, a server-side logout also logs out locally, and
     * operation_failed is shown either way.
     */
    private fun reauthorization(action: () -> Unit) {
        genreDetailsInteractor.refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            action()
                        },
                        { e: Throwable ->
                            if (AppUtils.userLogoutFromServer(e)) {
                                genreDetailsInteractor.logout()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe()
                            }
                            viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                        }
                )
    }

    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.subscribeProgress {
            // Gives progress as a whole percent: progress 30000 of duration 120000 gives 25; zero
            // progress gives 0 without dividing.
            viewState.updatePlayerProgress(if (it.progress == 0L) 0 else ((it.progress.toFloat()) / it.duration * 100).toInt())

        }

        playerManager.subscribePlayState {
            viewState.setPLaying(it)
        }

        // The mini player is shown only while the player is not empty.
        playerManager.subscribeEmpty {
            isEmpty = it
            viewState.setMiniPLayer(!it)
        }

        // On each new track the title, highlighted position and shuffle state are refreshed.
        playerManager.subscribeTrackInfo {

            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            setTrackPosition()
            viewState.setShuffle(playerManager.isShufled)
        }
        playerManager.subscribeQueueInfo {
            queueInfo = it
        }

        playerManager.subscribeError {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }

    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    /**
     * If the player is non-empty and its queue id equals this genre's tag id, the queue is kept.
     * Otherwise the six melodies are passed to addTagTrack before the melody at position is
     * toggled.
     */
    fun toggle(position: Int) {
        if (!isEmpty && queueInfo != null && content!!.genreMetaData.tag.id == queueInfo!!.id) {
            // the queue already holds this genre's tracks
        } else {
            playerManager.addTagTrack(content!!.sixRandomMelodies, content!!.genreMetaData.tag)
        }

        playerManager.toggleMelody(content!!.sixRandomMelodies[position])

    }

    /**
     * Runs only once queue, track, content and a non-empty player are all present. Each melody
     * whose id matches the current track is highlighted by its first index.
     */
    private fun setTrackPosition() {
        if (queueInfo != null && trackInfo != null && content != null && !isEmpty) {

            content!!.sixRandomMelodies.filter { it.id == trackInfo?.id }
                    .forEach { viewState.setPLayingTrackPosition(content!!.sixRandomMelodies.indexOf(it)) }
        }

    }


    /**
     * Queues the album's melodies and makes the first one current; any error is reported as no
     * internet.
     */
    fun addAlbumTracksToPlayNext(id: Long, pos: Int) {
        genreDetailsInteractor.getAlbumMelodies(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    playerManager.addAlbumTrack(it.melodies, it.album)
                    playerManager.setMelody(it.melodies[0])
                    viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_queue_successfully))
                }, { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

    /**
     * Matches on melodyMarkerplaceId: no match does nothing, and each duplicate match is queued
     * and announced separately.
     */
    fun addTrackToPlayNext(id: Long) {
        content!!.sixRandomMelodies
                .filter { it.melodyMarkerplaceId == id }
                .forEach {
                    playerManager.addTrack(it)
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
                }

    }

    fun shuffle() {

        // && binds tighter than ||, so the existing queue is only shuffled when a queue exists and
        // either no content is loaded or the queue ids match. For example, queue id 5 with tag id
        // 5 only shuffles, while tag id 7 falls through and reloads.
        if (queueInfo != null && content == null || queueInfo != null && queueInfo!!.id == content!!.genreMetaData.tag.id) {
            playerManager.shuffle()
            viewState.setShuffle(playerManager.isShufled)
            return
        }

        // Replaces the queue with this genre's melodies, starts the first one, and only then
        // shuffles; with nothing queued and nothing loaded yet, nothing happens.
        if (content == null) return
        playerManager.addTagTrack(content!!.sixRandomMelodies, content!!.genreMetaData.tag)
        playerManager.toggleMelody(content!!.sixRandomMelodies[0])
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShufled)
    }


}
