/*
 * Runs an album details screen. It loads album data through the interactor and keeps it in
 * `content`, which backs menus, playlist and favourite actions and queue playback. Player
 * subscriptions, started by initPLayer, keep `queueInfo`, `trackInfo` and `isEmpty` current. These
 * values decide whether playback must first load the album into the queue, and which row is marked
 * as playing. selectedAlbum and selectedMelody are set when a menu opens and name the target of
 * later actions. Login refusals and expired sessions lead back into the same action, through
 * result commands or a token refresh.
 */
package kg.o.music.presentation.mvp.albumdetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers

import kg.o.music.R
import kg.o.music.domain.albumdetails.AlbumDataModel
import kg.o.music.domain.albumdetails.AlbumDetailsInteractor
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.playerstaff.PlayerQueue
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.AlbumDataModelMapper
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
class AlbumDetailsPresenter : AbsPresenter<AlbumDetailsView>() {

    private val albumDetailsInteractor = AlbumDetailsInteractor()
    /**
     * Stays null until loadContent delivers data, so the methods that use content!! (openAlbum,
     * openGenre, addTrackPlayNext, addAllTrack, toggle(position)) throw if called before that.
     */
    private var content: AlbumDataModel? = null
    private var queueInfo: PlayerQueue.QueueInfo? = null
    private var trackInfo: TrackInfo? = null
    /**
     * Starts true, so a play request made before the player reports its state always loads this
     * album into the queue first.
     */
    private var isEmpty = true

    init {
        // Each handler resumes the action that was stopped by an auth dialog or finished by
        // another screen, keyed by the request code that was sent out. For example,
        // REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST returning OK reopens the chooser for
        // selectedMelody.
        results
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) { openChoosePlaylistForAlbum() }
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) { openChoosePlaylistForTrack() }
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) { addAlbumToFavorite() }
            .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
            .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE) {
                // The chooser screen reports, through the result code, whether it added a single
                // track or many, and each code gets its own message.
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
        // doOnNext stores the unmapped domain model before map runs, so `content` keeps domain
        // objects while the view receives mapped ones. It also marks the playing row if the player
        // state has already arrived. Errors show the no-internet state, and loading is hidden only
        // on completion.
        albumDetailsInteractor.getAlbumData(id).observeOn(AndroidSchedulers.mainThread())
            .doOnNext { content = it
                setTrackPosition() }
            .map(AlbumDataModelMapper())
            .subscribe(viewState::showContent,
                { viewState.showNoInternet() }, { viewState.hideLoading() })

    }

    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        // pos indexes content.albums in the order loadContent delivered them.
        bundle.putLong("id", content!!.albums[pos].id)
        router.navigateTo("ALBUM", bundle)
    }

    fun openGenre(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.genres[pos].id)
        router.navigateTo("GENRE", bundle)
    }

    fun showAlbumMenu() {
        if (content != null) {
            // Remembering the album lets openChoosePlaylistForAlbum and the favourite methods act
            // on it later, including after an auth dialog returns.
            selectedAlbum = content!!.album
            val model = selectedAlbum!!.convertAlbum("")
            viewState.showAlbumMenu(selectedAlbum!!.id, model)
        }
    }

    fun showAlbumMenu(pos: Int) {
        if (content != null) {
            selectedAlbum = content!!.albums[pos]
            val model = selectedAlbum!!.convertAlbum("")
            viewState.showAlbumMenu(selectedAlbum!!.id, model)
        }
    }

    fun showMelodyMenu() {
        // Takes the track from the player rather than from the album list, so this works even when
        // `content` is not loaded.
        selectedMelody = playerManager.currentTrack
        val model = selectedMelody!!.convertMelody()
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, model)
    }

    fun showMelodyMenu(pos: Int) {
        if (content != null) {
            selectedMelody = content!!.melodies[pos]
            val model = selectedMelody!!.convertMelody()
            viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, model)
        }
    }

    fun addAlbumTracksToPlaylist() {
        // Completion means the user is logged in, so the chooser opens at once. An error shows the
        // auth dialog, whose OK result init routes back to openChoosePlaylistForAlbum.
        albumDetailsInteractor.isLoginCompletable().observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { openChoosePlaylistForAlbum() },
                { viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) }
            )
    }

    fun addTrackToPlaylist() {
        albumDetailsInteractor.isLoginCompletable().observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { openChoosePlaylistForTrack() }
            ) { viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) }
    }

    fun addTrackPlayNext(id: Long) {
        // Every melody whose marketplace id matches is queued, each with its own snackbar, so
        // duplicate entries are added more than once.
        content!!.melodies.forEach {
            if (it.melodyMarkerplaceId == id) {
                playerManager.addTrack(it)
                viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
            }
        }
    }

    fun addAlbumPlayNext(albumId: Long) {
        albumDetailsInteractor.getAlbumMelodies(albumId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                playerManager.addAlbumTrack(data.melodies, data.album)
                // The whole album is appended first, and then the first returned track is set.
                playerManager.setMelody(data.melodies[0])
                viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_queue_successfully))
            }, { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

    private fun openChoosePlaylistForAlbum() {
        if (selectedAlbum != null) {
            val bundle = Bundle()
            // The chooser receives the album under the key "album", while a single track is passed
            // under "id".
            bundle.putLong("album", selectedAlbum!!.id)
            bundle.putInt(
                "requestCode",
                REQUEST_CHOOSE_PLAYLIST_CODE
            )
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarkerplaceId)
            bundle.putInt(
                "requestCode",
                REQUEST_CHOOSE_PLAYLIST_CODE
            )
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.subscribeProgress {
            viewState.updatePlayerProgress(
                when (it.progress) {
                    // A zero progress gives 0 without dividing. Otherwise the value is a
                    // percentage, for example progress 30000 of duration 120000 gives 25.
                    0L -> 0
                    else -> (it.progress.toFloat() / it.duration * 100).toInt()
                }
            )
        }

        playerManager.subscribePlayState {
            viewState.setPLaying(it)
        }

        playerManager.subscribeEmpty {
            // The mini player is visible only while the player queue is not empty.
            isEmpty = it
            viewState.setMiniPLayer(!it)
        }

        playerManager.subscribeQueueInfo {
            queueInfo = it
            if (content != null) {
                it.id.compareTo(content!!.artist.id)
            }
        }

        playerManager.subscribeTrackInfo {
            // The track is stored before setTrackPosition runs, because that method needs it to
            // find the row.
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            setTrackPosition()
            viewState.setShuffle(playerManager.isShufled)
        }

        playerManager.subscribeError {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    fun addAllTrack() {
        // The album is reloaded into the queue when the queue is empty or holds another album. A
        // null queueInfo makes the ids unequal, so the album is loaded in that case too.
        if (isEmpty ||
            (content!!.album.id != queueInfo?.id)
        ) {
            playerManager.addAlbumTrack(content!!.melodies, content!!.album)
        }
        // Toggling the first track either starts it or pauses and resumes it, depending on the
        // player.
        playerManager.toggleMelody(content!!.melodies[0])
    }

    fun toggle(position: Int) {
        if (isEmpty ||
            (content!!.album.id != queueInfo?.id)
        ) {
            playerManager.addAlbumTrack(content!!.melodies, content!!.album)
        }
        // position indexes content.melodies and selects the track that is started or paused after
        // the same queue check.
        playerManager.toggleMelody(content!!.melodies[position])
    }

    fun toggle() {
        // Pauses or resumes the current track without touching the queue.
        playerManager.toggleMelody()
    }

    private fun setTrackPosition() {
        // All inputs must be present, and the method is called both after loading and on each
        // track change, so whichever arrives last marks the row. The match uses melody id, not
        // marketplace id, and indexOf reports the first equal element.
        if (content != null && content?.melodies != null && queueInfo != null && trackInfo != null && !isEmpty) {
            val items = content!!.melodies
                .filter { it.id == trackInfo?.id }
            items.forEach {
                viewState.setPLayingTrackPosition(content!!.melodies.indexOf(it))
            }
        }
    }

    fun shuffle() {
        // If the queue already holds this album, only shuffle is toggled. Otherwise the album is
        // loaded, its first track started, and then shuffled, once it has loaded.
        if (queueInfo != null && (content == null || queueInfo!!.id == content!!.album.id)) {
            playerManager.shuffle()
            viewState.setShuffle(playerManager.isShufled)
        } else {
            // When neither a queue nor content is present, the method does nothing.
            if (content == null) return
            playerManager.addAlbumTrack(content!!.melodies, content!!.album)
            playerManager.toggleMelody(content!!.melodies[0])
            playerManager.shuffle()
            viewState.setShuffle(playerManager.isShufled)
        }
    }

    fun addAlbumToFavorite() {
        if (selectedAlbum != null) {
            // On failure, addFailure either shows the auth dialog with this request code or
            // refreshes the session and calls this method again.
            albumDetailsInteractor.addAlbumToMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        viewState.showSnackbar(resourcesManager
                            .getString(R.string.album_added_to_favorites, selectedAlbum!!.title)) },
                    addFailure(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) {
                        addAlbumToFavorite() })
        }
    }

    fun deleteAlbumFromFavorite() {
        if (selectedAlbum != null) {
            // deleteFailure has no auth dialog case, so only an expired session leads to a retry.
            albumDetailsInteractor.deleteAlbumFromMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager
                        .getString(R.string.album_deleted_from_favorites, selectedAlbum!!.title))
                },
                    deleteFailure { deleteAlbumFromFavorite() }
                )
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            albumDetailsInteractor.addTracksToMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites)) },
                    addFailure(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE)
                    {
                        addTrackToFavorite()
                    })
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            albumDetailsInteractor.deleteTrackFromMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                },
                    deleteFailure { deleteTrackFromFavorite() }
                )
        }
    }

    /**
     * Builds the onError lambda. NotAuthorizedException shows the auth dialog with `auth`, so init
     * can resume the action. An HttpException for an expired session refreshes the token and
     * reruns `action`, and other HTTP errors report failure. Any other error is treated as lost
     * connectivity.
     */
    private fun addFailure(auth: Int, action: () -> Unit) = { it: Throwable ->
        when (it) {
            is NotAuthorizedException -> viewState.showAuthDialog(auth)
            is HttpException -> when {
                AppUtils.sessionExpired(it) -> reauthorization(action)
                else -> viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            }
            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Any error that is not an expired session is reported as lost connectivity.
     */
    private fun deleteFailure(action: () -> Unit) = { it: Throwable ->
        when {
            AppUtils.sessionExpired(it) -> reauthorization(action)
            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    private fun reauthorization(action: () -> Unit) {
        // A successful refresh reruns the interrupted action. On failure, the user is logged out
        // locally if the server ended the session, and the operation-failed message is shown
        // either way.
        albumDetailsInteractor.refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ action() },
                { e ->
                    if (AppUtils.userLogoutFromServer(e))
                        albumDetailsInteractor.logout().observeOn(AndroidSchedulers.mainThread())
                            .subscribe()
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
            )
    }
}
