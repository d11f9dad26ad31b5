/*
 * Drives the screen that adds tracks to a playlist. loadContent reads the launch intent's extras
 * to decide which tracks to load, and loadCommon stores the interactor's result in content before
 * mapping it for the view. Both addMelodies overloads then send content.ids, either to a newly
 * named playlist or to an existing one picked by position. They report success for one track or
 * for many, and then exit through the router. content must be set by a successful load before
 * either overload or addNewPlaylist runs, or the lateinit read throws.
 */
package kg.o.music.presentation.mvp.chooseplaylistdetails

import android.content.Intent

import com.arellomobile.mvp.InjectViewState

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kg.o.music.R
import kg.o.music.domain.chooseplaylistdetails.ChoosePlaylistInteractor
import kg.o.music.domain.chooseplaylistdetails.ChoosePlaylistMetaDataModel
import kg.o.music.domain.global.models.PlaylistCreateStatus
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.PlaylistsDataModelMapper
import kg.o.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel
import kg.o.music.presentation.mvp.global.MAX_PLAYLIST_COUNT
import kg.o.music.presentation.utils.AppUtils

/**
 * viewState here is ChoosePlaylistDetailsView$$State, returned by the matching ViewStateProvider,
 * so calls made while no view is attached are queued and replayed.
 */
@InjectViewState
class ChoosePlaylistDetailsPresenter : AbsPresenter<ChoosePlaylistDetailsView>() {

    internal val choosePlaylistDetailsInteractor = ChoosePlaylistInteractor()

    private var targetIntent : Intent? = null
    /**
     * Whole result of the last successful load: its ids are the tracks being added, and its
     * playlists back the position lookup in addMelodies(pos).
     */
    private lateinit var content : ChoosePlaylistMetaDataModel

    fun loadContent(intent: Intent) {
        this.targetIntent = intent
        // extras must be non-null or !! throws. The first matching key wins in the order artist,
        // album, id, ids, so an intent carrying both artist and id loads by artist; with none of
        // these keys nothing is requested.
        val bundle = intent.extras!!

        if(bundle.containsKey("artist")) {
            loadPlaylistDataWithArtist(intent.getLongExtra("artist", -1))
        } else if(bundle.containsKey("album")) {
            loadPlaylistDataWithAlbum(intent.getLongExtra("album", -1))
        } else if(bundle.containsKey("id")) {
            loadPlaylistDataWithSingleTrack(intent.getLongExtra("id", -1))
        } else if(bundle.containsKey("ids")) {
            loadDataWithCompilation(bundle.getLongArray("ids")!!.asList())
        }
    }

    fun addMelodies(name : String) {
        // Whitespace-only names such as "  " are rejected here, but a name with padding around it
        // is sent untrimmed.
        if(name.trim().isEmpty()) {
            viewState.showSnackbar(resourcesManager.getString(R.string.need_enter_name))
            return
        }

        viewState.showLoadingSecond()
        choosePlaylistDetailsInteractor
                .createPlaylist(name, content.ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewState.hideLoadingSecond()
                    // Any status other than these three leaves the screen open with only the
                    // second loader hidden.
                    when(it) {
                        PlaylistCreateStatus.SUCCESS -> success()
                        PlaylistCreateStatus.TOO_MANY_PLAYLISTS -> tooManyPlaylists()
                        PlaylistCreateStatus.TITLE_ALREADY_EXISTS -> titleAlreadyExist()
                        else -> {}
                    }
                }, {
                    // Every failure of the create request is reported with the same offline
                    // message.
                    viewState.hideLoadingSecond()
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                })
    }

    private fun success() {
        // One id, for example [7], gives the single-track message; two or more, such as [7, 8],
        // give the plural one, and the screen then closes.
        if(content.ids.size == 1) {
            viewState.successForOnce()
        } else {
            viewState.successForMany()
        }
        router.exit()
    }

    private fun tooManyPlaylists() {
        viewState.showAlert(resourcesManager.getString(R.string.too_many_playlists))
    }

    private fun titleAlreadyExist() {
        viewState.showSnackbar(resourcesManager.getString(R.string.title_already_exist))
    }

    fun addMelodies(pos : Int) {
        viewState.showLoadingSecond()
        // pos indexes content.playlists; a value outside its range throws
        // IndexOutOfBoundsException.
        val model = content.playlists[pos]
        choosePlaylistDetailsInteractor
                .addMelodies(model.playlist.id, content.ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    viewState.hideLoadingSecond()
                    if(content.ids.size == 1) {
                        viewState.successForOnce()
                    } else {
                        viewState.successForMany()
                    }
                    router.exit()
                }, {
                    viewState.hideLoadingSecond()
                    viewState.showSnackbar(resourcesManager.getString(R.string.internet_off))
                })
    }

    private fun loadDataWithCompilation(ids : List<Long>) {
        loadCommon(choosePlaylistDetailsInteractor.getChoosePlaylistDataWithCompilation(ids))
    }

    private fun loadPlaylistDataWithSingleTrack(id: Long) {
        loadCommon(choosePlaylistDetailsInteractor.getChoosePlaylistDataWithSingleTrack(id))
    }

    private fun loadPlaylistDataWithAlbum(id: Long) {
        loadCommon(choosePlaylistDetailsInteractor.getChoosePlaylistDataWithAlbum(id))
    }

    private fun loadPlaylistDataWithArtist(id: Long) {
        loadCommon(choosePlaylistDetailsInteractor.getChoosePlaylistDataWithArtist(id))
    }

    internal fun loadCommon(model: Single<ChoosePlaylistMetaDataModel>) {
        viewState.showLoading()
        // Moving to the main thread before the maps means content is written there first, so it
        // always matches the model that showContent receives.
        model.observeOn(AndroidSchedulers.mainThread())
                .map {
                    content = it
                    return@map content
                }
                .map(PlaylistsDataModelMapper())
                .subscribe({
                    viewState.hideLoading()
                    viewState.showContent(it)
                }, {
                    // On an expired session refresh it and retry the same request once
                    if(AppUtils.sessionExpired(it)) {
                        // The retry calls loadCommon again with the same Single, resubscribing to
                        // it, so showLoading is sent again and another expired session starts
                        // another refresh.
                        choosePlaylistDetailsInteractor.refresh()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Action {
                                    loadCommon(model)
                                }, { viewState.showNoInternet() })
                    } else {
                        viewState.showNoInternet()
                    }
                })
    }

    fun addNewPlaylist() {
        // A count equal to MAX_PLAYLIST_COUNT still opens the dialog; only a larger count shows
        // the too-many alert.
        if(content.playlists.size <= MAX_PLAYLIST_COUNT) {
            viewState.showNewPlaylistDialog()
        } else {
            tooManyPlaylists()
        }
    }
}
