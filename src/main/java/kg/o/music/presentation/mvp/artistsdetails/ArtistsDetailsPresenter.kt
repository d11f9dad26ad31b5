/*
 * Loads all artists through the interactor when the presenter is built, maps them to
 * ArtistsDataUIModel, delivers them on the main thread and drives the view's loading, content and
 * no-internet states. The raw list is kept so that a tapped position becomes an id for the ARTIST
 * route.
 */
package kg.o.music.presentation.mvp.artistsdetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import io.reactivex.android.schedulers.AndroidSchedulers

import kg.o.music.domain.artistsdetails.ArtistsDetailsInteractor
import kg.o.music.domain.global.models.Artist
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.ArtistsDataModelMapper

@InjectViewState
class ArtistsDetailsPresenter : AbsPresenter<ArtistsDetailsView>() {

    private val artistsDetailsInteractor = ArtistsDetailsInteractor()
    private lateinit var content: List<Artist>

    fun loadContent() {
        viewState.showLoading()

        val contentFlow = artistsDetailsInteractor.getAllArtist()
            .map {
                // keep the raw artists so openArtist can resolve ids by position
                content = it

                it
            }
            .map(ArtistsDataModelMapper())
            .observeOn(AndroidSchedulers.mainThread())

        contentFlow.subscribe(viewState::showContent,
            { viewState.showNoInternet() },
            viewState::hideLoading)
    }

    fun loadContent(page: Int, pageSize: Int) {
        val contentFlow = artistsDetailsInteractor.getAllArtistPageable(page, pageSize)
            .observeOn(AndroidSchedulers.mainThread())

        contentFlow.subscribe()
    }

    /**
     * Needs an earlier emission from loadContent, because content is lateinit, and pos must be a
     * valid index into that list.
     */
    fun openArtist(pos: Int) {
        val bundle = Bundle()
        bundle.putLong("id", content[pos].id)
        router.navigateTo("ARTIST", bundle)
    }

    /**
     * Loading starts as soon as the presenter exists, before any user action.
     */
    init {
        loadContent()
    }
}
