/*
 * Drives the music library screen: it loads the user's library through the interactor, keeps the
 * unmapped model in content for position lookups, maps it for the view, and reloads it after each
 * change made from the item menus or from returned screen results. Menu actions read the melody or
 * album picked by showMelodyMenu or showAlbumMenu, so those must run first. Failed loads and album
 * deletions may refresh the session and rerun the same action once the refresh succeeds. Player
 * subscriptions keep queueInfo and trackInfo current, and the playing-row highlight and the queue
 * handling in toggle and shuffle rely on them.
 */
package kg.o.music.presentation.mvp.musiclibrarydetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kg.o.music.R
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.global.models.PlaylistCreateStatus
import kg.o.music.domain.musiclibrarydetails.MusicLibraryDataModel
import kg.o.music.domain.musiclibrarydetails.MusicLibraryDetailsInteractor
import kg.o.music.playerstaff.CustimQueueIds
import kg.o.music.playerstaff.PlayerQueue
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.MusicLibraryDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.mappers.convertAlbum
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.MAX_PLAYLIST_COUNT
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import kg.o.music.presentation.utils.AppUtils

import retrofit2.HttpException

@InjectViewState
class MusicLibraryDetailsPresenter : AbsPresenter<MusicLibraryDetailsView>() {

    private val musicLibraryDetailsInteractor = MusicLibraryDetailsInteractor()
    /**
     * Unmapped library from the last successful load. Row positions from the view index into its
     * lists, so methods that read it with !! expect a load to have finished first.
     */
    private var content: MusicLibraryDataModel? = null
    /**
     * Latest queue and track pushed by the player subscriptions. Both stay null until initPLayer
     * has run and the player has emitted.
     */
    private var queueInfo: PlayerQueue.QueueInfo? = null
    private var trackInfo: TrackInfo? = null
    /**
     * Stays true until the first toggle loads the library as the player queue. After that, the
     * queue is reloaded only when the active queue id differs from the library's.
     */
    private var isEmpty: Boolean = true
    /**
     * Title of the playlist last opened. The OK handler for that screen reads it with !!, so
     * openPlaylist has to set it before that result arrives.
     */
    private var savedPlaylistTitle: String? = null

    /**
     * Loading starts as soon as the presenter is built. The handlers below reload after sign-in
     * and after tracks were added to a playlist, because both change what the library holds.
     */
    init {
        loadContent()

        results.addCommandResultOk(REQUEST_AUTH_CODE) {
            loadContent()
        }
        .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE) {
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
            loadContent()
        }
        .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_MANY) {
            viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully))
            loadContent()
        }
        .addCommandResultOk(REQUEST_OPEN_PLAYLIST_CODE) {
            // Shows the saved title in the deleted message and makes no reload here.
            viewState.showSnackbar(resourcesManager.getString(R.string.playlist_deleted_from_music_library, savedPlaylistTitle!!))
        }
    }

    /**
     * content is set in doOnSuccess before mapping, so setTrackPosition in the success handler
     * already sees the new melodies. Errors go through addFailure, which may rerun this same load
     * after a session refresh.
     */
    fun loadContent() {
        viewState.showLoading()
        musicLibraryDetailsInteractor.loadMusicLibrary()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { content = it }
            .map (MusicLibraryDataModelMapper())
            .subscribe(
                {
                    viewState.hideLoading()
                    // The playing row is highlighted again, since positions can shift in the new
                    // list.
                    setTrackPosition()
                    viewState.showAuthorized(it)
                    viewState.setShuffle(playerManager.isShufled)
                },
                addFailure { loadContent() }
            )
    }

    fun openAuth() {
        router.navigateTo("AUTH", REQUEST_AUTH_CODE)
    }

    fun showMelodyMenu(pos: Int) {
        // pos indexes the unmapped melodies list, and the choice is kept for the menu actions that
        // follow.
        selectedMelody = content!!.melodies[pos]
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, convertMelody(selectedMelody!!))
    }

    fun showAlbumMenu(pos: Int) {
        selectedAlbum = content!!.albums[pos]
        // The album is converted with an empty second argument, and pos is handed to the view
        // along with the menu.
        viewState.showAlbumMenu(selectedAlbum!!.id, convertAlbum(selectedAlbum!!, ""), pos)
    }

    /**
     * On an expired session, deleteFailure refreshes it and calls this method again. Any other
     * error shows the offline snackbar.
     */
    fun deleteAlbumFromFavorite() {
        if (selectedAlbum != null) {
            musicLibraryDetailsInteractor.deleteAlbumFromMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.album_deleted_from_favorites, selectedAlbum!!.title))
                    loadContent()
                }, deleteFailure { deleteAlbumFromFavorite() })
        }
    }

    fun addAlbumTracksToPlaylist() {
        // Any failure of the login check shows the same offline message. On success, the playlist
        // chooser opens for the selected album.
        musicLibraryDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ openChoosePlaylistForAlbum() },
                { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            musicLibraryDetailsInteractor.addTracksToMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                    loadContent()
                }, { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            musicLibraryDetailsInteractor.deleteTrackFromMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                    loadContent()
                }, { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
        }
    }

    fun addTrackToPlaylist() {
        musicLibraryDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ openChoosePlaylistForTrack() },
                { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

    /**
     * Unlike deleteTrackFromFavorite, this passes a single id, and on success it also removes the
     * melody from the player before reloading.
     */
    fun deleteTrackFromMusicLibrary() {
        if (selectedMelody != null) {
            musicLibraryDetailsInteractor.deleteTrackFromMedia(selectedMelody!!.melodyMarkerplaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The message is built before removeTrack and the reload, so it carries the
                    // title of the melody just deleted.
                    val message = resourcesManager.getString(R.string.track_deleted_from_music_library, selectedMelody!!.title)
                    selectedMelody?.apply {
                        playerManager.removeTrack(this)
                    }
                    viewState.showSnackbar(message)
                    loadContent()
                }, { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
        }
    }

    /**
     * Does nothing without a selected album. The request code routes the chooser's result to the
     * handlers in init, which show the added message and reload.
     */
    private fun openChoosePlaylistForAlbum() {
        if (selectedAlbum != null) {
            val bundle = Bundle()
            bundle.putLong("album", selectedAlbum!!.id)
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarkerplaceId)
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * An expired session leads to reauthorization, which reruns action. Every other error shows
     * the offline snackbar.
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit = {
        if (AppUtils.sessionExpired(it))
            reauthorization(action)
        else
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
    }

    /**
     * Used for loads. NotAuthorizedException shows the signed-out state, an HTTP error with an
     * expired session refreshes and retries, and all other errors show the no-internet state.
     */
    private fun addFailure(action: () -> Unit): (Throwable) -> Unit = {
        when (it) {
            is NotAuthorizedException -> viewState.showUnAuthorized()
            is HttpException -> {
                if (AppUtils.sessionExpired(it))
                    reauthorization(action)
                else
                    viewState.showNoInternet()
            }
            else -> viewState.showNoInternet()
        }
    }

    /**
     * Refreshes the session and reruns action on success. If the server reports that the user was
     * logged out, a local logout starts without being awaited and the signed-out state is shown.
     * Other failures show no internet.
     */
    private fun reauthorization(action: () -> Unit) {
        musicLibraryDetailsInteractor.refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ action() }, {
                if (AppUtils.userLogoutFromServer(it)) {
                    musicLibraryDetailsInteractor.logout()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe()
                    viewState.showUnAuthorized()
                } else {
                    viewState.showNoInternet()
                }
            })
    }

    /**
     * Blank names stop here; for example, "  " trims to empty. The second loader is hidden in both
     * handlers before the outcome is shown, and only SUCCESS reloads the library.
     */
    fun addMelodies(name: String) {
        if (name.trim().isEmpty()) {
            viewState.showSnackbar(resourcesManager.getString(R.string.need_enter_name))
        } else {
            viewState.showLoadingSecond()
            musicLibraryDetailsInteractor.createPlaylist(name, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { status ->
                        viewState.hideLoadingSecond()
                        when (status) {
                            PlaylistCreateStatus.SUCCESS -> {
                                loadContent()
                            }
                            PlaylistCreateStatus.TOO_MANY_PLAYLISTS -> tooManyPlaylists()
                            PlaylistCreateStatus.TITLE_ALREADY_EXISTS -> titleAlreadyExist()
                            else -> {}
                        }
                    },
                    {
                        viewState.hideLoadingSecond()
                        viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                    }
                )
        }
    }

    private fun tooManyPlaylists() {
        viewState.showAlert(resourcesManager.getString(R.string.too_many_playlists))
    }

    private fun titleAlreadyExist() {
        viewState.showSnackbar(resourcesManager.getString(R.string.title_already_exist))
    }

    fun openPlaylist(pos: Int) {
        val bundle = Bundle()
        val playlist = content!!.playLists[pos].playlist
        savedPlaylistTitle = playlist.title
        bundle.putLong("id", playlist.id)
        bundle.putInt("requestCode", REQUEST_OPEN_PLAYLIST_CODE)
        router.navigateTo("PLAYLIST", bundle)
    }

    /**
     * Must be called for queueInfo and trackInfo to be filled. Until then, setTrackPosition
     * returns without doing anything.
     */
    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.subscribePlayState(
            Consumer {
                viewState.setPLaying(it)
        })
        playerManager.subscribeQueueInfo(
            Consumer{
                queueInfo = it
        })
        playerManager.subscribeTrackInfo(
            Consumer {
                trackInfo = it
                // Each track change moves the highlight and refreshes the shuffle flag in the
                // view.
                setTrackPosition()
                viewState.setShuffle(playerManager.isShufled)
        })
        playerManager.subscribeError {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Returns early until content, queueInfo and trackInfo are all set. Each melody whose id
     * equals the current track's id is highlighted by its index. If the track has no id, -1 is
     * compared instead.
     */
    private fun setTrackPosition() {
        if (content == null || content?.melodies == null || queueInfo == null || trackInfo == null)
            return
        content!!.melodies.filter { it.id == trackInfo?.id ?: -1L }.forEach {
            viewState.setPLayingTrackPosition(content!!.melodies.indexOf(it))
        }
    }

    /**
     * On the first toggle, or when another queue is active, the library list is loaded as the
     * player queue before the melody at position is toggled. For example, while an album queue
     * plays, tapping row 2 first swaps in the library queue.
     */
    fun toggle(position: Int) {
        if (isEmpty || (CustimQueueIds.MUSIC_LIBRARY.id != queueInfo!!.id)) {
            isEmpty = false
            playerManager.addCustomQueueTrack(
                content!!.melodies,
                CustimQueueIds.MUSIC_LIBRARY.id,
                resourcesManager.getString(R.string.music_library),
                resourcesManager.getString(R.string.music_library))
        }
        playerManager.toggleMelody(content!!.melodies[position])
    }

    /**
     * Toggles the current melody without touching the queue.
     */
    fun toggle() = playerManager.toggleMelody()

    fun shuffle() {
        // Load the library as the queue unless it is already playing or there is nothing to load
        if (queueInfo == null
            || (queueInfo!!.id != CustimQueueIds.MUSIC_LIBRARY.id
            && content != null
            && !content!!.melodies.isEmpty())) {
            // Loads the library and starts its first melody so that the shuffle below applies to
            // the library queue. With no queue and no melodies loaded there is nothing to shuffle.
            if (content == null || content!!.melodies.isEmpty()) return
            playerManager.addCustomQueueTrack(
                content!!.melodies,
                CustimQueueIds.MUSIC_LIBRARY.id,
                resourcesManager.getString(R.string.music_library),
                resourcesManager.getString(R.string.music_library))
            playerManager.toggleMelody(content!!.melodies[0])
        }
        // Shuffle applies to whichever queue is active, including when the library queue was
        // already playing.
        playerManager.shuffle()
        viewState.setShuffle(playerManager.isShufled)
    }

    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.albums[pos].id)
        router.navigateTo("ALBUM", bundle)
    }

    fun addTrackToPlayNext(id: Long) {
        // Each melody with a matching id is queued, each with its own snackbar. With no match,
        // nothing happens.
        content!!.melodies.forEach { melody ->
            if (melody.melodyMarkerplaceId == id) {
                playerManager.addTrack(melody)
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
            }
        }
    }

    /**
     * Fetches the album's melodies, adds them to the player together with the album, and sets the
     * first of them as the current melody.
     */
    fun addAlbumTracksToPlayNext(id: Long, pos: Int) {
        musicLibraryDetailsInteractor.getAlbumMelodies(id)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            it.run {
                playerManager.addAlbumTrack(melodies, album)
                playerManager.setMelody(melodies[0])
                viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_queue_successfully))
            }
        }, { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

    fun addNewPlaylist() {
        // Checks the count of loaded playlists against MAX_PLAYLIST_COUNT before offering the
        // dialog. The server can still answer TOO_MANY_PLAYLISTS in addMelodies.
        if (content!!.playLists.size <= MAX_PLAYLIST_COUNT) {
            viewState.showNewPlaylistDialog()
        } else {
            tooManyPlaylists()
        }
    }

}
