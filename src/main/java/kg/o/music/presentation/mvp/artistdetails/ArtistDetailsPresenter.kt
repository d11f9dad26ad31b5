/*
 * Drives the artist details screen: it loads an artist's data through ArtistDetailsInteractor,
 * keeps the raw model in content for later taps, and pushes a mapped UI model to the view. User
 * actions either navigate through router with a Bundle of ids, act on the shared player through
 * playerManager, or call the interactor to add or remove favourites. Menu methods first record
 * selectedAlbum or selectedMelody, and the playlist, favourite and play-next actions then read
 * that selection. Actions that need a login show an auth dialog with a request code, and the
 * results table built in init reruns the action when that code comes back OK. Player subscriptions
 * started by initPLayer feed queueInfo, trackInfo and isEmpty, which setTrackPosition and toggle
 * combine with content to highlight and start tracks.
 */
package kg.o.music.presentation.mvp.artistdetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import common.player.entity.PlayingProgress
import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kg.o.music.R
import kg.o.music.domain.artistdetails.ArtistDetailsInteractor
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Melody
import kg.o.music.domain.artistdetails.ArtistDataModel
import kg.o.music.playerstaff.PlayerQueue
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.ArtistDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.mappers.convertAlbum
import kg.o.music.presentation.mvp.global.mapping.mappers.convertArtist
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.mapping.uimodels.ArtistDataUIModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_PLAYER_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import kg.o.music.presentation.utils.AppUtils

import retrofit2.HttpException

@InjectViewState
class ArtistDetailsPresenter : AbsPresenter<ArtistDetailsView>() {

    private val artistDetailsInteractor: ArtistDetailsInteractor

    private var isEmpty: Boolean = false // to determine state of queue (empty, not empty)
    /**
     * Last queue reported by the player; its id is compared with the artist id to decide whether
     * the queue already holds this artist's tracks.
     */
    private var queueInfo: PlayerQueue.QueueInfo? = null
    /**
     * Last track reported by the player; setTrackPosition matches its id against content.melodies.
     */
    private var trackInfo: TrackInfo? = null

    /**
     * Raw artist model from the last successful load, null until then; navigation, menu and queue
     * methods read it, many through !!.
     */
    private var content: ArtistDataModel? = null

    init {
        artistDetailsInteractor = ArtistDetailsInteractor()
        // Until subscribeEmpty reports, the queue counts as empty, so the first toggle(position)
        // queues this artist's tracks and setTrackPosition highlights nothing.
        isEmpty = true
        // actions resumed by request code after authorisation or playlist selection
        results.addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_PLAYLIST) { this.openChoosePlaylistForArtistTracks() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_FAVORITE) { this.addArtistTracksFavorites() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) { this.openChoosePlaylistForAlbum() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) { this.openChoosePlaylistForTrack() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) { this.addAlbumToFavorite() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { this.addTrackToFavorite() }
                .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE) { viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully)) }
                .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_MANY) { viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully)) }
                .addCommandResultOk(REQUEST_OPEN_PLAYER_CODE) { viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared)) }
    }

    /**
     * observeOn comes before the maps, so content is stored and the view is called on the main
     * thread. With the three-callback subscribe, hideLoading runs only on normal completion; an
     * error shows the no-internet state instead and leaves hiding the loader to that view call.
     */
    fun loadContent(id: Long) {
        viewState.showLoading()
        artistDetailsInteractor.getArtistData(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map { content ->
                    this.content = content
                    // Also called from the track-info subscription, so the playing row is
                    // highlighted whichever of content or track info arrives last.
                    setTrackPosition()
                    content
                }
                .map(ArtistDataModelMapper())
                .subscribe(Consumer<ArtistDataUIModel> { viewState.showContent(it) },
                        Consumer<Throwable> { viewState.showNoInternet() },
                        Action { viewState.hideLoading() })
    }

    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        // pos indexes content.albums; content must already be loaded or the !! throws.
        bundle.putLong("id", content!!.albums[pos].id)
        router.navigateTo("ALBUM", bundle)
    }

    fun openGenre(pos: Int) {
        val bundle = Bundle()
        // Same contract as openAlbum, applied to content.genres.
        bundle.putLong("id", content!!.genres[pos].id)
        router.navigateTo("GENRE", bundle)
    }

    fun openArtistTracks() {
        val bundle = Bundle()
        // Requires loaded content; both the artist id and title go to the ARTIST_TRACKS route.
        val artist: Artist = content!!.artist
        bundle.putLong("id", artist.id)
        bundle.putString("title", artist.title)
        router.navigateTo("ARTIST_TRACKS", bundle)

    }

    fun showArtistMenu() {
        // Does nothing before content loads.
        if (content != null) {
            val model = content!!.artist.convertArtist()
            viewState.showArtistMenu(model)
        }
    }

    fun showAlbumMenu(pos: Int) {
        if (content != null) {
            // Stored so the album actions started from the menu (playlist, favourite add and
            // delete) act on this album.
            selectedAlbum = content!!.albums[pos]
            val model = selectedAlbum!!.convertAlbum("")
            viewState.showAlbumMenu(selectedAlbum!!.id, model, pos)
        }
    }

    fun showMelodyMenu() {
        // Uses the player's current track instead of a list row; a current track must exist, since
        // selectedMelody is dereferenced with !!.
        selectedMelody = playerManager.currentTrack
        val model = selectedMelody!!.convertMelody()
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, model)
    }

    fun showMelodyMenu(pos: Int) {
        if (content != null) {
            val melody: Melody = content!!.melodies[pos]
            // Stored for the later track actions: playlist, favourite add and delete, and play
            // next.
            selectedMelody = melody
            viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, melody.convertMelody())
        }
    }

    fun addArtistTracksToPlaylist() {
        // The completable finishes when the user is logged in and goes straight to the playlist
        // chooser; otherwise the auth dialog carries a request code that the init table maps back
        // to openChoosePlaylistForArtistTracks on success.
        artistDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.openChoosePlaylistForArtistTracks() }
                ) { viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_PLAYLIST) }
    }


    /**
     * Same login flow as addArtistTracksToPlaylist, resuming with openChoosePlaylistForAlbum under
     * its own request code.
     */
    fun addAlbumTracksToPlaylist() {
        artistDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.openChoosePlaylistForAlbum() }
                ) { viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) }
    }

    /**
     * Same login flow, resuming with openChoosePlaylistForTrack.
     */
    fun addTrackToPlaylist() {
        artistDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.openChoosePlaylistForTrack() }
                ) { viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) }
    }

    private fun openChoosePlaylistForArtistTracks() {
        if (content != null) {
            val bundle = Bundle()
            bundle.putLong("artist", content!!.artist.id)
            // This request code makes the init table show the single-track or multi-track success
            // message, depending on the result the chooser returns.
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    private fun openChoosePlaylistForAlbum() {
        // Needs a prior showAlbumMenu; the album id goes under the "album" key.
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
            // The track is sent under the "id" key as its marketplace id, unlike the artist and
            // album variants.
            bundle.putLong("id", selectedMelody!!.melodyMarkerplaceId)
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    /**
     * Must be called for queueInfo, trackInfo and isEmpty to update at all; until then toggle and
     * setTrackPosition see their initial values.
     */
    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.subscribeProgress(Consumer<PlayingProgress> { progress ->
            var position = 0
            if (progress.progress != 0L) {
                // Percentage of the track played, truncated: progress 30 of duration 120 gives
                // 0.25 * 100 = 25. Zero progress skips the division and reports 0.
                position = (progress.getProgress().toFloat() / progress.getDuration() * 100).toInt()
            }
            viewState.updatePlayerProgress(position)
        })
        playerManager.subscribePlayState(Consumer { aBoolean -> viewState.setPLaying(aBoolean!!) })
        playerManager.subscribeEmpty(Consumer { empty ->
            isEmpty = empty!!
            viewState.setMiniPLayer(!empty)
        })
        playerManager.subscribeQueueInfo(Consumer<PlayerQueue.QueueInfo> { this.queueInfo = it })
        playerManager.subscribeTrackInfo(Consumer<TrackInfo> {
            viewState.setTitle(it!!.getTitle(), it!!.getSubtitle())
            this.trackInfo = it
            setTrackPosition()
            // Re-reads the shuffle flag on each track change so the view matches the player.
            viewState.setShuffle(playerManager.isShufled)
        })
        playerManager.subscribeError(Consumer {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        })
    }

    private fun setTrackPosition() {
        // All five conditions must hold. Each melody whose id equals the playing track's id is
        // reported by its index; since indexOf returns the first match, a duplicated id reports
        // the first index for every copy.
        if (content != null && content?.melodies != null && queueInfo != null && trackInfo != null && !isEmpty) {
            content!!.melodies
                    .filter { melody -> trackInfo?.id == melody.id }
                    .forEach { track -> viewState.setPLayingTrackPosition(content!!.melodies.indexOf(track)) }
        }
    }

    fun toggle(position: Int) {
        // The artist's melodies are queued again when the queue is empty or belongs to another id,
        // e.g. queue id 7 while viewing artist 12; otherwise the existing queue is reused. Needs
        // loaded content and, when not empty, a reported queueInfo.
        if (isEmpty || content!!.artist.id != queueInfo!!.id) {
            playerManager.addArtistTrack(content!!.melodies, content!!.artist)
        }
        // position indexes content.melodies, the same list that was just queued.
        playerManager.toggleMelody(content!!.melodies[position])
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    fun shuffle() {
        // Branch order matters: the second branch dereferences content, which the first branch has
        // already ruled out as null when queueInfo is set. With no queue info, the artist's tracks
        // are loaded and started before shuffling, once they have loaded.
        when {
            queueInfo != null && content == null -> {
                playerManager.shuffle()
                viewState.setShuffle(playerManager.isShufled)
            }
            queueInfo != null && queueInfo!!.id == content!!.artist.id -> {
                playerManager.shuffle()
                viewState.setShuffle(playerManager.isShufled)
            }
            else -> {
                if (content == null) return
                playerManager.addArtistTrack(content!!.melodies, content!!.artist)
                // Starts the first artist track so the new queue is playing before it is shuffled.
                playerManager.toggleMelody(content!!.melodies[0])
                playerManager.shuffle()
                viewState.setShuffle(playerManager.isShufled)
            }
        }
    }

    fun addArtistTracksFavorites() {
        if (content != null) {
            val id = content!!.artist.id
            // The failure handler gets this method as its retry action, so after a session refresh
            // the same request runs again.
            artistDetailsInteractor.addArtistTracksToFavorite(id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_to_favorites))
                    }, Consumer(this.addFailure(REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_FAVORITE) { addArtistTracksFavorites() }))
        }
    }

    fun addAlbumToFavorite() {
        if (selectedAlbum != null) {
            // Same add pattern for the album picked through showAlbumMenu; the success message
            // includes its title.
            artistDetailsInteractor.addAlbumToMedia(selectedAlbum!!.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_favorites, selectedAlbum!!.title))
                    }, Consumer(this.addFailure(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) { addAlbumToFavorite() }))
        }
    }

    fun deleteAlbumFromFavorite() {
        if (selectedAlbum != null) {
            // Deletion uses deleteFailure, which only retries after session expiry and never opens
            // the auth dialog.
            artistDetailsInteractor.deleteAlbumFromMedia(selectedAlbum!!.id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.album_deleted_from_favorites, selectedAlbum!!.title))
                    }, Consumer(this.deleteFailure { deleteAlbumFromFavorite() }))
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            // Wrapped in a one-element list because the interactor takes a list of marketplace
            // ids.
            val marketplaceIds = listOf(selectedMelody!!.melodyMarkerplaceId)
            artistDetailsInteractor.addTracksToMedia(marketplaceIds)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                    }, Consumer(this.addFailure(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() }))
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            val marketplaceIds = listOf(selectedMelody!!.melodyMarkerplaceId)
            // Same single-id list form as addTrackToFavorite, handled by deleteFailure.
            artistDetailsInteractor.deleteTrackFromMedia(marketplaceIds)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action {
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                    }, Consumer(this.deleteFailure { deleteTrackFromFavorite() }))
        }
    }

    /**
     * Builds the error handler for add operations: a NotAuthorizedException reopens the auth
     * dialog with the given request code, an HTTP error caused by an expired session refreshes and
     * retries action, any other HTTP error shows a failure message, and every other error is
     * reported as no internet.
     */
    private fun addFailure(authorisation: Int, action: () -> Unit): (Throwable) -> Unit {
        return { throwable ->
            if (throwable is NotAuthorizedException) {
                viewState.showAuthDialog(authorisation)
            } else if (throwable is HttpException) {
                if (AppUtils.sessionExpired(throwable)) {
                    reauthorization(action)
                } else {
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                }
            } else {
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            }
        }
    }

    /**
     * Handler for delete operations: an expired session triggers refresh and retry, and every
     * other error is reported as no internet.
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit {
        return { throwable ->
            if (AppUtils.sessionExpired(throwable)) {
                reauthorization(action)
            } else {
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            }
        }
    }

    /**
     * After a successful token refresh, action reruns the original request. If the refresh fails
     * because the server logged the user out, the local logout is fired without awaiting its
     * result; the failure message is shown in every refresh-failure case.
     */
    private fun reauthorization(action: () -> Unit) {
        artistDetailsInteractor.refresh().observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action(action), Consumer { throwable ->
                    if (AppUtils.userLogoutFromServer(throwable)) {
                        artistDetailsInteractor.logout().observeOn(AndroidSchedulers.mainThread())
                                .subscribe()
                    }
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
    }


    fun addTrackToPlayNext() {
        if (selectedMelody != null) {
            // Appends the track chosen in the melody menu to the player queue; nothing happens
            // without a selection.
            playerManager.addTrack(selectedMelody!!)
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
        }
    }

    fun addAlbumToPlayNext(id: Long, pos: Int) {
        // Loads the album's melodies, queues them with the album and selects the first one; any
        // load error is reported as no internet.
        artistDetailsInteractor.getAlbumMelodies(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { model ->
                    playerManager.addAlbumTrack(model.melodies, model.album)
                    playerManager.setMelody(model.melodies[0])
                    viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_queue_successfully))
                }, Consumer { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

    fun addArtistTracksToPlayNext() {
        // Needs loaded content. The queue is labelled with the artist title and a plural count
        // from melodiesAmount, e.g. 3 picks the plural form for three; the first fetched melody is
        // then selected.
        artistDetailsInteractor.getArtistMelodies(content!!.artist.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { melodies ->
                    playerManager.addCustomQueueTrack(melodies, content!!.artist.id,
                            content!!.artist.title, resourcesManager.getPluralString(R.plurals.tracks_count, content!!.artist.melodiesAmount))
                    playerManager.setMelody(melodies[0])
                    viewState.showSnackbar(resourcesManager.getString(R.string.artist_tracks_added_to_queue_successfully))
                }, Consumer { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

}
