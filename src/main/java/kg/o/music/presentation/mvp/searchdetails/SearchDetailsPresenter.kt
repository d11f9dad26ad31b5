/*
 * Drives a search-results screen. Queries of at least SEARCH_LIMIT characters go to the
 * interactor, and the result is kept in content and mapped for the view. List taps then read
 * content by position to navigate, open a track menu or start playback. The selected melody feeds
 * the playlist, favorite and play-next actions; when one of these fails, the presenter shows an
 * auth dialog or refreshes the session and reruns the action. Player streams subscribed through
 * initPLayer keep trackInfo current, and setTrackPosition highlights the playing row whenever
 * trackInfo or content changes.
 */
package kg.o.music.presentation.mvp.searchdetails

import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import common.player.entity.TrackInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kg.o.music.R
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.searchdetails.SearchDataModel
import kg.o.music.domain.searchdetails.SearchDetailsInteractor
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.SearchDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_PLAYER_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import kg.o.music.presentation.utils.AppUtils
import retrofit2.HttpException

/**
 * Minimum query length that triggers a request: "ab" (2 characters) shows the empty state, while
 * "abc" (3) searches.
 */
const val SEARCH_LIMIT = 3

@InjectViewState
class SearchDetailsPresenter : AbsPresenter<SearchDetailsView>() {

    private val searchDetailsInteractor = SearchDetailsInteractor()

    /**
     * Set only by search, so the openAll methods throw UninitializedPropertyAccessException if
     * called before any search.
     */
    private lateinit var text: String
    /**
     * Latest raw search result, null until a search emits; the position-based open, menu and
     * toggle methods dereference it with !! and throw before then.
     */
    private var content: SearchDataModel? = null
    private var searchRequest: Disposable? = null

    /**
     * Track last reported by the player; together with content it locates the playing row.
     */
    private var trackInfo: TrackInfo? = null
    private var isEmpty = true
    /**
     * True once the current result list has been queued in the player; each search resets it so
     * new results are queued again.
     */
    private var isAlreadyAdded = false

    init {
        // Maps request codes and results to actions run when a routed screen returns; the two auth
        // codes rerun the action that had asked for login.
        results
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) { openChoosePlaylistForTrack() }
                .addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() }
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

    fun search(text: String) {
        isAlreadyAdded = false
        // Clears the highlight from the previous list; setTrackPosition sets it again if the new
        // result contains the playing track.
        viewState.setPLayingTrackPosition(-1)
        this.text = text
        // A search still running for an earlier text is dropped, so its late result cannot
        // replace this one's.
        searchRequest?.dispose()
        if (text.length >= SEARCH_LIMIT) {
            viewState.showLoading()
            searchRequest = searchDetailsInteractor.search(text)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Storing the raw model before mapping lets setTrackPosition and the tap
                    // handlers index the same lists the view shows.
                    content = it
                    setTrackPosition()
                    it
                }
                .map(SearchDataModelMapper())
                .subscribe({
                    viewState.showContent(it)
                }, {
                    viewState.hideLoading()
                    viewState.searchError()
                }, {
                    // Loading is hidden only on error or completion, not on each emitted result.
                    viewState.hideLoading()
                })
        } else {
            // Ends the loading of a search dropped above.
            viewState.hideLoading()
            viewState.showEmpty()
        }
    }

    fun openArtist(pos: Int) {
        val bundle = Bundle()
        // pos must index content's lists in the order the view displays them; a stale or
        // out-of-range position throws.
        bundle.putLong("id", content!!.artists[pos].id)
        router.navigateTo("ARTIST", bundle)
    }

    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.albums[pos].id)
        router.navigateTo("ALBUM", bundle)
    }

    fun openCompilation(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.compilations[pos].id)
        router.navigateTo("COLLECTION", bundle)
    }

    fun openAllTracks() {
        val bundle = Bundle()
        bundle.putString("text", text)
        router.navigateTo("ALL_SEARCHED_TRACKS", bundle)
    }

    fun openAllArtists() {
        val bundle = Bundle()
        bundle.putString("text", text)
        router.navigateTo("ALL_SEARCHED_ARTISTS", bundle)
    }

    fun openAllAlbums() {
        val bundle = Bundle()
        bundle.putString("text", text)
        router.navigateTo("ALL_SEARCHED_ALBUMS", bundle)
    }

    fun showMelodyMenu() {
        // Builds the menu for the track now in the player rather than a list row; currentTrack
        // must not be null here.
        val currentTrack = playerManager.currentTrack
        selectedMelody = currentTrack
        val model = convertMelody(currentTrack!!)
        viewState.showMelodyMenu(
                selectedMelody!!.melodyMarkerplaceId,
                model
        )
    }

    fun showMelodyMenu(pos: Int) {
        val melody = content!!.melodies[pos]
        selectedMelody = melody
        viewState.showMelodyMenu(
                selectedMelody!!.melodyMarkerplaceId,
                convertMelody(melody)
        )
    }

    /**
     * Also the continuation run after the auth dialog succeeds, hence the null check on
     * selectedMelody.
     */
    private fun openChoosePlaylistForTrack() {
        if (selectedMelody != null) {
            val bundle = Bundle()
            bundle.putLong("id", selectedMelody!!.melodyMarkerplaceId)
            bundle.putInt("requestCode", REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST", bundle)
        }
    }

    fun addTrackToPlaylist() {
        // The completable errors when no user is logged in; the auth dialog's success result then
        // reopens the chooser through the init mapping.
        searchDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ openChoosePlaylistForTrack() }, { viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST) })
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            searchDetailsInteractor.addTracksToMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                    }, addFailure(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) { addTrackToFavorite() })
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null)
            searchDetailsInteractor.deleteTrackFromMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                    }, deleteFailure({ deleteTrackFromFavorite() }))
    }

    /**
     * Returns an error handler: not authorized opens the auth dialog with the given code, an
     * expired-session HTTP error refreshes and reruns action, other HTTP errors show operation
     * failed, and anything else shows no internet.
     */
    private fun addFailure(auth: Int, action: () -> Unit) = { e: Throwable ->
        when (e) {
            is NotAuthorizedException -> viewState.showAuthDialog(auth)
            is HttpException -> {
                if (AppUtils.sessionExpired(e)) reauthorization(action)
                else viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
            }
            else -> viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Unlike addFailure, every error other than an expired session is reported as no internet.
     */
    private fun deleteFailure(action: () -> Unit) = { e: Throwable ->
        if (AppUtils.sessionExpired(e)) reauthorization(action)
        else viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
    }

    /**
     * Reruns action once the refresh succeeds. On a refresh failure, it logs out locally only when
     * the server reports the user as logged out, and it shows operation failed in either case.
     */
    private fun reauthorization(action: () -> Unit) {
        searchDetailsInteractor.refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ action() }, {
                    if (AppUtils.userLogoutFromServer(it)) {
                        searchDetailsInteractor.logout()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe()
                    }
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
    }


    fun initPLayer() = subscribePlayer()

    private fun subscribePlayer() {
        playerManager.subscribeProgress(Consumer {
            viewState.updatePlayerProgress(
                    if (it.progress == 0L) 0 else (it.progress.toFloat() / it.duration.toFloat() * 100).toInt()
            )
        })
        playerManager.subscribePlayState(Consumer { viewState.setPLaying(it) })
        playerManager.subscribeEmpty(Consumer {
            isEmpty = it
            viewState.setMiniPLayer(!it)
        })
        playerManager.subscribeTrackInfo(Consumer {
            trackInfo = it
            viewState.setTitle(it.title, it.subtitle)
            // Called here and on each search result, because either the track info or the content
            // may arrive first.
            setTrackPosition()
        })
        playerManager.subscribeError(Consumer { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

    private fun setTrackPosition() {
        if (trackInfo != null && content != null) {
            // Every melody whose id matches the playing track is reported, but indexOf returns the
            // first equal element, so duplicates all report the first index.
            content!!.melodies
                    .filter { it.id == trackInfo?.id }
                    .map {
                        viewState.setPLayingTrackPosition(content!!.melodies.indexOf(it))
                    }
        }
    }

    fun toggle() = playerManager.toggleMelody()

    fun toggle(position: Int) {
        // The whole result list is queued once per search, and again when another list has
        // replaced the queue; other toggles only switch tracks.
        if (!isAlreadyAdded || !playerManager.melodyInQueue(content!!.melodies[position].melodyMarkerplaceId)) {
            isAlreadyAdded = true
            playerManager.addTracks(content!!.melodies)
        }
        playerManager.toggleMelody(content!!.melodies[position])
    }

    fun addTrackToPlayNext() {
        if (selectedMelody != null) {
            // Passes the selected melody straight to the player queue; this needs no login, unlike
            // the favorite and playlist actions.
            playerManager.addTrack(selectedMelody!!)
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
        }
    }
}
