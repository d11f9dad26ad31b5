/*
 * Loads paged melody lists from the interactor into one shared content list, maps them to UI
 * models for the view, and links that list to the player queue. Each list kind has a first-load
 * overload that asks for page 1 and a paging overload that works out the next page from how many
 * items are shown; both append to content and re-mark the playing track. Menu actions store
 * selectedMelody, which the playlist and favorite actions then read, and the handlers registered
 * in init re-run those actions once login succeeds. Player subscriptions started by initPLayer
 * fill isEmpty, queueInfo and trackInfo, which toggleMelody, shuffle and setTrackPosition read.
 */
package kg.o.music.presentation.mvp.melodylistdetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import common.player.entity.TrackInfo

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kg.o.music.R
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.global.models.Melody
import kg.o.music.domain.melodylistdetails.MelodyListDetailsInteractor
import kg.o.music.playerstaff.PlayerQueue
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.MelodyListDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.mappers.convertMelody
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_CHOOSE_PLAYLIST_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.REQUEST_OPEN_PLAYER_CODE
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_MANY
import kg.o.music.presentation.mvp.global.routing.RouterConstants.RESULT_SUCCESS_FOR_ONCE
import kg.o.music.presentation.utils.AppUtils

import retrofit2.HttpException

@InjectViewState
class MelodyListDetailsPresenter : AbsPresenter<MelodyListDetailsView>() {

    private val melodyListDetailsInteractor: MelodyListDetailsInteractor = MelodyListDetailsInteractor()
    /**
     * Every page loaded so far, in load order; positions from the view index into it, and the
     * whole list is handed to the player as a queue.
     */
    private var content: MutableList<Melody> = ArrayList()
    /**
     * Last queue reported by subscribeQueueInfo, null until the player emits one; its id is
     * compared with list identifiers to tell whether this list is the one playing.
     */
    private var queueInfo: PlayerQueue.QueueInfo? = null
    private var trackInfo: TrackInfo? = null
    /**
     * Starts true, so the first toggleMelody rebuilds the queue even before subscribeEmpty reports
     * anything.
     */
    private var isEmpty: Boolean = true
    /**
     * Set once toggleMelody has given this list to the player; from then on pagingLoading also
     * appends each new page to the player queue.
     */
    private var isQueueInit: Boolean = false

    /**
     * After a successful login for the playlist or favorite request, the pending action runs again
     * on the stored selectedMelody; results from the playlist chooser only pick which snackbar to
     * show.
     */
    init {
        results.addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST){
            openChoosePlaylistForTrack()
        }.addCommandResultOk(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE){
            addTrackToFavorite()
        }.addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_ONCE){
            viewState.showSnackbar(resourcesManager.getString(R.string.track_added_successfully))
        }.addCommand(REQUEST_CHOOSE_PLAYLIST_CODE, RESULT_SUCCESS_FOR_MANY){
            viewState.showSnackbar(resourcesManager.getString(R.string.tracks_added_successfully))
        }.addCommandResultOk(REQUEST_OPEN_PLAYER_CODE){
            viewState.showSnackbar(resourcesManager.getString(R.string.queue_cleared))
        }

    }

    fun loadHotHitsMelodies() {
        firstLoading(melodyListDetailsInteractor.getHotHitsMelodies(1, LIMIT))
    }

    fun loadHotHitsMelodies(count: Int) {
        // With 40 items shown, page is 40 / 20 + 1 = 3, so pages 1 and 2 are not fetched again.
        val page = calcPage(count)
        pagingLoading(melodyListDetailsInteractor.getHotHitsMelodies(page, LIMIT))
    }

    fun loadNoveltyMelodies() {
        firstLoading(melodyListDetailsInteractor.getNoveltyMelodies(1, LIMIT))
    }

    fun loadNoveltyMelodies(count: Int) {
        val page = calcPage(count)
        pagingLoading(melodyListDetailsInteractor.getNoveltyMelodies(page, LIMIT))
    }

    fun loadNowListening() {
        firstLoading(melodyListDetailsInteractor.getMostListenedMelodies(1, LIMIT))
    }

    fun loadNowListening(count: Int) {
        val page = calcPage(count)
        pagingLoading(melodyListDetailsInteractor.getMostListenedMelodies(page, LIMIT))
    }

    fun loadRadioHits() {
        firstLoading(melodyListDetailsInteractor.getRadioHitsMelodies(1, LIMIT))
    }

    fun loadRadioHits(count: Int) {
        val page = calcPage(count)
        pagingLoading(melodyListDetailsInteractor.getRadioHitsMelodies(page, LIMIT))
    }

    fun loadMostDownloaded() {
        firstLoading(melodyListDetailsInteractor.getMostDownloadedMelodies(1, LIMIT))
    }

    fun loadMostDownloaded(count: Int) {
        val page = calcPage(count)
        pagingLoading(melodyListDetailsInteractor.getMostDownloadedMelodies(page, LIMIT))
    }

    fun loadTopOneHundred() {
        firstLoading(melodyListDetailsInteractor.getOneHundredTop(1, LIMIT))
    }

    fun loadTopOneHundred(count: Int) {
        val page = calcPage(count)
        pagingLoading(melodyListDetailsInteractor.getOneHundredTop(page, LIMIT))
    }

    fun loadGenreMelodies(tag: Long) {
        firstLoading(melodyListDetailsInteractor.getGenreMelodies(tag, 1, LIMIT))
    }

    fun loadGenreMelodies(tag: Long, count: Int) {
        val page = calcPage(count)
        pagingLoading(melodyListDetailsInteractor.getGenreMelodies(tag, page, LIMIT))
    }

    fun loadArtistMelodies(id: Long) {
        firstLoading(melodyListDetailsInteractor.getArtistMelodies(id, 1, LIMIT))
    }

    fun loadArtistMelodies(id: Long, count: Int) {
        // Artist and search lists skip paging when fewer than LIMIT items are shown, for example
        // 15, since the first page was already the whole list.
        if (count >= LIMIT) {
            val page = calcPage(count)
            pagingLoading(melodyListDetailsInteractor.getArtistMelodies(id, page, LIMIT))
        }
    }

    fun loadAllSearchedMelodies(text: String) {
        firstLoading(melodyListDetailsInteractor.findSearchedMelodies(text, 1, LIMIT))
    }

    fun loadAllSearchedMelodies(text: String, count: Int) {
        if (count >= LIMIT) {
            val page = calcPage(count)
            pagingLoading(melodyListDetailsInteractor.findSearchedMelodies(text, page, LIMIT))
        }
    }

    /**
     * Shows the full-screen loader, and on the main thread appends each emitted page to content
     * before mapping it, so view positions match content indexes. An error swaps the loader for
     * the no-internet state, and completion hides it.
     */
    private fun firstLoading(flowable: Flowable<List<Melody>>) {
        viewState.showLoading()
        flowable
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // content is appended to, not replaced, so a second first load for the same
                    // list adds its items again.
                    content.addAll(it)
                    setTrackPosition()
                    return@map it
                }
                .map(MelodyListDataModelMapper())
                .subscribe({ uiModel ->
                    viewState.showContent(uiModel)
                    // A first page shorter than LIMIT is the whole list, so nothing more loads.
                    if (uiModel.melodies.size < LIMIT) {
                        viewState.finishLoadingMore()
                    }
                }, {
                    viewState.hideLoading()
                    viewState.showNoInternet()
                }, {
                    viewState.hideLoading()
                })
    }

    private fun pagingLoading(flowable: Flowable<List<Melody>>) {
        viewState.showLoadingMore()
        flowable
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Keeps the player queue in step with content, so that content positions still
                    // match the queue after more pages arrive.
                    if (isQueueInit) {
                        playerManager.addAdditionalTracks(it)
                    }
                    content.addAll(it)
                    setTrackPosition()
                    return@map it
                }
                .map(MelodyListDataModelMapper())
                .subscribe({ uiModel ->
                    viewState.showContentMore(uiModel)
                    // A page shorter than LIMIT, for example 7 items, is the last one, so the view
                    // stops asking for more.
                    if (uiModel.melodies.size < MelodyListDetailsPresenter.LIMIT) {
                        viewState.finishLoadingMore()
                    }
                }, {
                    // A paging error shows a dialog rather than the no-internet screen, so the
                    // items already shown stay visible.
                    viewState.hideLoadingMore()
                    viewState.showErrorDialog()
                }, {
                    viewState.hideLoadingMore()
                })
    }

    // Pages are 1-based
    private fun calcPage(count: Int): Int = (count / LIMIT) + 1

    /**
     * selectedMelody is assigned before the null check, so with no current track it is cleared and
     * the method then throws.
     */
    fun showMelodyMenu() {
        val melody: Melody? = playerManager.currentTrack
        selectedMelody=melody
        if(melody==null){
            throw NullPointerException()
        }
        val model:MelodyModel=convertMelody(melody)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, model)
    }

    /**
     * pos indexes content; a position past its end throws instead of opening a menu.
     */
    fun showMelodyMenu(pos: Int) {
        val melody = content[pos]
        selectedMelody=melody
        val model = convertMelody(melody)
        viewState.showMelodyMenu(selectedMelody!!.melodyMarkerplaceId, model, pos)
    }

    /**
     * Completes when the user is logged in and opens the chooser; otherwise it shows the auth
     * dialog, whose OK result reaches the init handler that opens the chooser afterwards.
     */
    fun addTrackToPlaylist() {
        melodyListDetailsInteractor.isLoginCompletable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    openChoosePlaylistForTrack()
                }, {
                    viewState.showAuthDialog(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST)
                })
    }

    /**
     * Does nothing without a selectedMelody; the request code travels with the bundle so the
     * chooser's result comes back to the REQUEST_CHOOSE_PLAYLIST_CODE handlers in init.
     */
    private fun openChoosePlaylistForTrack(){
        if(selectedMelody!= null) {
            val bundle:Bundle= Bundle()
            bundle.putLong("id",selectedMelody!!.melodyMarkerplaceId)
            bundle.putInt("requestCode",REQUEST_CHOOSE_PLAYLIST_CODE)
            router.navigateTo("CHOOSE_PLAYLIST",bundle)
        }
    }

    /**
     * Sends a one-item id list, and gives addFailure this same method as the retry to run after a
     * session refresh.
     */
    fun addTrackToFavorite(){
        if(selectedMelody!=null) {
            val list=listOf(selectedMelody!!.melodyMarkerplaceId)
            melodyListDetailsInteractor.addTracksToMedia(list)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_favorites))
                    },addFailure(REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE){ addTrackToFavorite() })
        }
    }

    /**
     * Unlike the add path, its failures never show an auth dialog; only a session refresh and
     * retry, or a snackbar.
     */
    fun deleteTrackFromFavorite(){
        if(selectedMelody!=null) {
            val list=listOf(selectedMelody!!.melodyMarkerplaceId)
            melodyListDetailsInteractor.deleteTrackFromMedia(list)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        viewState.showSnackbar(resourcesManager.getString(R.string.track_deleted_from_favorites))
                    },deleteFailure(){ deleteTrackFromFavorite()})
        }
    }

    /**
     * Builds the error handler for adds: not authorized shows the auth dialog for the given code,
     * an HTTP error with an expired session refreshes and retries the action, any other HTTP error
     * reports a failed operation, and all other errors report no internet.
     */
    private fun addFailure(auth:Int,action:()->Unit):(Throwable)->Unit{
        return { t:Throwable ->
            if(t is NotAuthorizedException){
                viewState.showAuthDialog(auth)
            }
            else if (t is HttpException) {
                if (AppUtils.sessionExpired(t)) {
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
     * Checks for session expiry on any throwable, not only HTTP errors; every other failure is
     * reported as no internet.
     */
    private fun deleteFailure(action: () -> Unit):(Throwable)->Unit{
        return {t: Throwable ->
            if (AppUtils.sessionExpired(t)) {
                reauthorization(action)
            } else {
                viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
            }
        }
    }

    /**
     * On a successful refresh the action is retried; the retry uses the same failure handler, so
     * another expired session refreshes again. If the refresh fails because the server has logged
     * the user out, the local session is logged out too, and a failure snackbar is shown in every
     * failure case.
     */
    private fun reauthorization(action: () -> Unit) {
        melodyListDetailsInteractor.refresh()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    action()
                }, {
                    if (AppUtils.userLogoutFromServer(it)) {
                        melodyListDetailsInteractor.logout()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe()
                    }
                    viewState.showSnackbar(resourcesManager.getString(R.string.operation_failed))
                })
    }

    fun addMelodyToNext(position: Int) {
        // position indexes content, so it must be within the loaded items.
        playerManager.addTrack(content[position])
        viewState.showSnackbar(resourcesManager.getString(R.string.track_added_to_queue_successfully))
    }

    fun toggleMelody(position: Int, queueIdentificator: Long, queueTitle: String) {
        // The queue is built from the whole list on the first toggle, and again when another list
        // has replaced it. Otherwise toggling just switches tracks.
        if (!isQueueInit || isEmpty || queueInfo?.id != queueIdentificator) {
            playerManager.addCustomQueueTrack(content, queueIdentificator, queueTitle, queueTitle)
            isQueueInit = true
        }
        // Plays or pauses the chosen track inside whatever queue is now current.
        playerManager.toggleMelody(content[position])
    }

    fun toggle() {
        playerManager.toggleMelody()
    }

    fun initPLayer() {
        subscribePlayer()
    }

    private fun subscribePlayer() {
        // Progress becomes a percentage: 30000 of a 120000 duration gives 30000 / 120000 * 100 =
        // 25.
        playerManager.subscribeProgress(Consumer { progress ->
            val i = if (progress.progress == 0L) 0
            else (progress.progress.toFloat() / progress.duration * 100).toInt()
            viewState.updatePlayerProgress(i)
        })
        playerManager.subscribePlayState(Consumer { isPlaying ->
            viewState.setPLaying(isPlaying)
        })
        // Stored for toggleMelody, where an empty player forces the queue to be rebuilt.
        playerManager.subscribeEmpty(Consumer { isEmpty ->
            this.isEmpty = isEmpty
            viewState.setMiniPLayer(!isEmpty)
        })
        playerManager.subscribeQueueInfo(Consumer { queueInfo ->
            this.queueInfo = queueInfo

        })
        // A track change retitles the mini player and moves the playing mark in the list.
        playerManager.subscribeTrackInfo(Consumer { trackInfo ->
            this.trackInfo = trackInfo
            viewState.setTitle(trackInfo.title, trackInfo.subtitle)
            setTrackPosition()
        })
        playerManager.subscribeError(Consumer { errorType ->
            viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
        })
    }

    // Marks the currently playing track in the list
    private fun setTrackPosition() {
        // Nothing is marked until the player has reported both a queue and a track. Each melody
        // whose id matches the track is reported by indexOf, which gives the first equal entry, so
        // repeated entries report that first index.
        if (content != null&&queueInfo!=null&&trackInfo!=null){
            content.filter {
                (it.id == trackInfo?.id)
            }.forEach { melody ->
                viewState.setPLayingTrackPosition(content.indexOf(melody))
            }
        }
    }

    fun shuffle(id: Long, title: String) {
        // When this list is already the queue, or nothing is loaded, only the shuffle flag of the
        // current queue is flipped.
        if (queueInfo!=null&&queueInfo!!.id == id || content.size <= 0) {
            playerManager.shuffle()
            viewState.setShuffle(playerManager.isShufled)
        } else {
            // Otherwise this list becomes the queue and its first track starts before shuffling.
            playerManager.addCustomQueueTrack(content, id, title, title)
            playerManager.toggleMelody(content[0])
            playerManager.shuffle()
            viewState.setShuffle(playerManager.isShufled)
        }
    }

    companion object {
        /**
         * Page size, and also the threshold below which a page counts as the last one.
         */
        const val LIMIT = 20
    }
}
