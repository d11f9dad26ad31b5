/*
 * Drives the home screen. It loads the home data through the interactor, keeps the raw model in
 * content and hands a mapped copy to the view. Position-based callbacks read content to navigate,
 * open menus or queue melodies, so content must have loaded before any of them run. The menu
 * methods store selectedAlbum or selectedMelody, and the later playlist and favorite actions use
 * them. On an auth failure the presenter shows a dialog tagged with a request code, and the
 * handlers registered in init replay the action once that code returns OK. After initPLayer,
 * player subscriptions keep isEmpty, queueInfo and trackInfo current for the toggle methods.
 */
package kg.o.music.presentation.mvp.maindetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import common.player.entity.TrackInfo

import io.reactivex.android.schedulers.AndroidSchedulers

import kg.o.music.R
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.homedetails.HomeDataModel
import kg.o.music.domain.homedetails.HomeDetailsInteractor
import kg.o.music.playerstaff.CustimQueueIds
import kg.o.music.playerstaff.PlayerQueue
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.HomeDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.mappers.convertAlbum
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import kg.o.music.presentation.utils.AppUtils

import retrofit2.HttpException

@InjectViewState
class MainDetailsPresenter : AbsPresenter<MainDetailsView>() {

    private val homeDetailsInteractor = HomeDetailsInteractor()
    /**
     * The raw model behind what the view shows. It stays null until the first load emits, and
     * every position-based method dereferences it with !!.
     */
    private var content: HomeDataModel? = null

    /**
     * Starts true, so until the player reports otherwise each toggle rebuilds the queue before
     * toggling.
     */
    private var isEmpty = true
    /**
     * Last queue reported by the player. Its id is compared with the custom queue ids and with
     * compilation ids to decide whether the current queue can be kept.
     */
    private var queueInfo: PlayerQueue.QueueInfo? = null
    private var trackInfo: TrackInfo? = null

    /**
     * Loading starts as soon as the presenter is constructed, before any view callback can arrive.
     */
    init {
        loadContent()

        // When an auth dialog returns OK for one of these codes, the action the user started is
        // run again with the album or melody still selected.
        results.addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST) {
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
                resourcesManager.getString(R.string.track_added_successfully).let {
                    viewState.showSnackbar(it)
                }
            }
            .addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_MANY){
                 resourcesManager.getString(R.string.tracks_added_successfully).let {
                     viewState.showSnackbar(it)
                 }
            }
    }

    fun loadContent() {
        viewState.showLoading()

        homeDetailsInteractor.getHomeData()
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                content = it
                it
            }
            .map(HomeDataModelMapper())
            .subscribe({
                viewState.showContent(it)
            }, {
                // Any load error is shown as no internet, whatever its cause.
                viewState.showNoInternet()
            }, {
                viewState.hideLoading()
            })
    }

    fun openHotHits() {
        router.navigateTo("HOT_HITS")
    }

    fun openNovelty() {
        router.navigateTo("NOVELTY")
    }

    /**
     * Compilations, artists and genres use replaceScreen, while the other destinations use
     * navigateTo.
     */
    fun openCompilations() {
        router.replaceScreen("COLLECTIONS")
    }

    fun openNowListening() {
        router.navigateTo("NOW_LISTENING")
    }

    fun openRadioHits() {
        router.navigateTo("RADIO_HITS")
    }

    fun openMostDownloaded() {
        router.navigateTo("MOST_DOWNLOADED")
    }

    fun openTop100() {
        router.navigateTo("TOP_100")
    }

    /**
     * pos indexes noveltyAlbums, so pos 2 opens the third album and passes its id under the "id"
     * key.
     */
    fun openAlbum(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.noveltyAlbums[pos].id)
        router.navigateTo("ALBUM", bundle)
    }

    fun openGenre(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.popularGenres[pos].id)
        router.navigateTo("GENRE", bundle)
    }

    fun openArtist(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.homeArtistPreviewList[pos].id)
        router.navigateTo("ARTIST", bundle)
    }

    fun openCompilation(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content!!.fiveRandomCollections[pos].id)
        router.navigateTo("COLLECTION", bundle)
    }

    fun openArtists() {
        router.replaceScreen("ARTISTS")
    }

    fun openGenres() {
        router.replaceScreen("GENRES")
    }

    /**
     * Remembers the album so that later menu actions (playlist, favorite, delete) apply to it.
     */
    fun showAlbumMenu(pos: Int) {
        selectedAlbum = content!!.noveltyAlbums[pos]
        val albumModel = selectedAlbum!!.convertAlbum("")
        viewState.showAlbumMenu(selectedAlbum!!.id, albumModel, pos)
    }

    fun openNewsMelodyMenu(pos: Int) {
        // The menu is keyed by melodyMarkerplaceId, and the same id is later used for playlists,
        // favorites and addMelodyToPlayNext.
        selectedMelody = content!!.fiveRandomNoveltyMelodies[pos]
        val melody = selectedMelody!!.convertMelody()
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, melody)
    }

    fun openNowListeningMelodyMenu(pos: Int) {
        selectedMelody = content!!.mostListenedMelodies[pos]
        val melody = selectedMelody!!.convertMelody()
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, melody)
    }

    private fun openChoosePlaylistForAlbum() {
        // This does nothing if no album menu has been opened yet.
        if (selectedAlbum != null) {
            val bundle = Bundle()
            // The album id goes under "album", whereas a track goes under "id". The requestCode
            // lets the chooser's result reach the REQUEST_CHOOSE_PLAYLIST_CODE handlers registered
            // in init.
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
     * If the login check completes, the chooser opens directly. If it errors, the auth dialog is
     * shown with a code whose OK result calls openChoosePlaylistForAlbum.
     */
    fun addAlbumTracksToPlaylist() {
        homeDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                openChoosePlaylistForAlbum()
            }, {
                viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST)
            })
    }

    fun addTrackToPlaylist() {
        homeDetailsInteractor.isLoginCompletable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                openChoosePlaylistForTrack()
            }, {
                viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST)
            })
    }
    /**
     * The failure handler receives this method as its retry action, so a refreshed session repeats
     * the same add.
     */
    fun addAlbumToFavorite() {
        if (selectedAlbum != null) {
            homeDetailsInteractor.addAlbumToMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(
                        resourcesManager.getString(R.string.album_added_to_favorites, selectedAlbum!!.title)
                    )
                }, addFailure(REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE) {
                    addAlbumToFavorite()
                })
        }
    }

    /**
     * Failures here go through deleteFailure, which never shows an auth dialog. They either
     * refresh the session and retry, or report no internet.
     */
    fun deleteAlbumFromFavorite() {
        if (selectedAlbum != null) {
            homeDetailsInteractor.deleteAlbumFromMedia(selectedAlbum!!.id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(
                        resourcesManager.getString(R.string.album_deleted_from_favorites, selectedAlbum!!.title)
                    )
                }, deleteFailure {
                    deleteAlbumFromFavorite()
                })
        }
    }

    fun addTrackToFavorite() {
        if (selectedMelody != null) {
            // The interactor takes a list, so the single selected melody is wrapped.
            val ids = listOf(selectedMelody!!.melodyMarkerplaceId)

            homeDetailsInteractor.addTracksToMedia(ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(
                        resourcesManager.getString(R.string.track_added_to_favorites))
                }, addFailure(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE) {
                    addTrackToFavorite()
                })
        }
    }

    fun deleteTrackFromFavorite() {
        if (selectedMelody != null) {
            homeDetailsInteractor.deleteTrackFromMedia(listOf(selectedMelody!!.melodyMarkerplaceId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.showSnackbar(
                        resourcesManager.getString(R.string.track_deleted_from_favorites))
                }, deleteFailure {
                    deleteTrackFromFavorite()
                })
        }
    }

    /**
     * Maps an error to a reaction. NotAuthorizedException shows the auth dialog with the given
     * code. An HttpException with an expired session refreshes and reruns action, and any other
     * HttpException reports operation_failed. Every other error, such as a network failure,
     * reports internet_off.
     */
    private fun addFailure(auth: Int, action: () -> Unit): (Throwable) -> Unit = { error ->
        when (error) {
            is NotAuthorizedException -> {
                viewState.showAuthDialog(auth)
            }
            is HttpException -> {
                if (AppUtils.sessionExpired(error)) {
                    reauthorization(action)
                } else {
                    viewState.showSnackbar(
                        resourcesManager.getString(R.string.operation_failed)
                    )
                }
            }
            else -> {
                viewState.showSnackbar(
                    resourcesManager.getString(R.string.internet_off)
                )
            }
        }
    }

    /**
     * Expiry is checked on any Throwable. Anything not judged expired is reported as internet_off.
     */
    private fun deleteFailure(action: () -> Unit): (Throwable) -> Unit = { error ->
        if (AppUtils.sessionExpired(error)) {
            reauthorization(action)
        } else {
            viewState.showSnackbar(
                resourcesManager.getString(R.string.internet_off)
            )
        }
    }

    /**
     * Refreshes the session, then invokes action on the main thread. If the retried call fails
     * again, it goes back through its own failure handler.
     */
    private fun reauthorization(action: () -> Unit) {
        homeDetailsInteractor.refresh()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                action.invoke()
            }, {
                viewState.showSnackbar(
                    resourcesManager.getString(R.string.operation_failed)
                )
            })
    }

    /**
     * Every track of the album is queued and the first one is set as current, so the loaded melody
     * list must not be empty.
     */
    fun addAlbumToPlayNext(albumId: Long, pos: Int) {
        homeDetailsInteractor.loadAlbumTracks(albumId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                playerManager.addAlbumTrack(it.melodies, it.album)
                playerManager.setMelody(it.melodies[0])
                viewState.showSnackbar(resourcesManager.getString(R.string.album_added_to_queue_successfully))
            }, { viewState.showSnackbar(resourcesManager.getString(R.string.internet_off)) })
    }

    /**
     * Rebuilds the novelty queue when the player is empty or is holding another queue, then
     * toggles the tapped melody. For example, if the NOW_LISTENING queue is current and position 1
     * is tapped, the novelty queue replaces it and its second melody is toggled.
     */
    fun toggleNovelty(position: Int) {
        // With no queue reported yet, queueInfo?.id is null, which differs from the novelty id, so
        // the queue is built.
        if (isEmpty || CustimQueueIds.NOVELTY.id != queueInfo?.id) {
            playerManager.addCustomQueueTrack(
                content!!.fiveRandomNoveltyMelodies,
                CustimQueueIds.NOVELTY.id,
                "\u041d\u043e\u0432\u0438\u043d\u043a\u0438",
                "\u041d\u043e\u0432\u0438\u043d\u043a\u0438"
            )
        }
        // A toggle within an already active novelty queue only switches the melody and leaves the
        // queue as it is.
        playerManager.toggleMelody(content!!.fiveRandomNoveltyMelodies[position])
    }

    /**
     * Same rule as toggleNovelty, applied to the most-listened list under the NOW_LISTENING queue
     * id.
     */
    fun toggleNowListening(position: Int) {
        if (isEmpty || CustimQueueIds.NOW_LISTENING.id != queueInfo!!.id) {
            playerManager.addCustomQueueTrack(
                content!!.mostListenedMelodies,
                CustimQueueIds.NOW_LISTENING.id,
                "\u0421\u0435\u0439\u0447\u0430\u0441 \u0441\u043b\u0443\u0448\u0430\u044e\u0442",
                "\u0421\u0435\u0439\u0447\u0430\u0441 \u0441\u043b\u0443\u0448\u0430\u044e\u0442"
            )
        }
        playerManager.toggleMelody(content!!.mostListenedMelodies[position])
    }

    fun toggleCompilation(position: Int) {
        val compilation = content!!.fiveRandomCollections[position]
        // A non-empty player that already holds this compilation keeps its queue; otherwise the
        // compilation's melodies are queued. Playback always starts from its first melody, so the
        // list must not be empty.
        if (!isEmpty) {
            if (compilation.id != queueInfo!!.id) {
                playerManager.addCompilationTrack(compilation.melodies, compilation)
            }
        } else {
            playerManager.addCompilationTrack(compilation.melodies, compilation)
        }
        playerManager.toggleMelody(compilation.melodies[0])
    }

    /**
     * Must be called before the toggle methods can see real player state. Until then isEmpty stays
     * true and queueInfo stays null.
     */
    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.subscribePlayState {
            viewState.setPLaying(it)
        }

        playerManager.subscribeEmpty {
            isEmpty = it
        }

        playerManager.subscribeQueueInfo {
            queueInfo = it
        }

        // Each track change recomputes which row is highlighted in both melody lists.
        playerManager.subscribeTrackInfo {
            trackInfo = it
            setTrackPosition()
        }

        playerManager.subscribeError {
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        }
    }

    /**
     * Each list is searched for melodies whose id matches the current track, and each match's
     * index is sent to the view. With novelty ids [5, 9, 12] and track id 9, the novelty position
     * is 1. A track found in neither list sends nothing, and indexOf reports the first occurrence
     * of a repeated melody.
     */
    private fun setTrackPosition() {
        if (content != null && trackInfo != null) {
            val listFilter =
                content!!.fiveRandomNoveltyMelodies.filter { melody -> melody.id == trackInfo?.id }
            listFilter.forEach {
                viewState.setPLayingTrackPositionNovelty(content!!.fiveRandomNoveltyMelodies.indexOf(it))
            }
        }
        if (content != null && trackInfo != null) {
            val listFilter =
                content!!.mostListenedMelodies.filter { melody -> melody.id == trackInfo?.id }
            listFilter.forEach {
                viewState.setPLayingTrackPositionNowListening(content!!.mostListenedMelodies.indexOf(it))
            }
        }
    }

    /**
     * Queues every entry in either list whose melodyMarkerplaceId equals id, so a melody present
     * in both lists is added twice. The success snackbar is shown even when nothing matched.
     */
    fun addMelodyToPlayNext(id: Long) {
        content!!.fiveRandomNoveltyMelodies.forEach {
            if (it.melodyMarkerplaceId == id) {
                playerManager.addTrack(it)
            }
        }
        content!!.mostListenedMelodies.forEach {
            if (it.melodyMarkerplaceId == id) {
                playerManager.addTrack(it)
            }
        }
        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
    }
}
