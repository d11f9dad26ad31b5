/*
 * Fetches all genres with their data on creation, keeps the raw list for later navigation and
 * hands the mapped UI model to the view. openGenre then turns a list position into that genre's
 * tag id.
 */
package kg.o.music.presentation.mvp.genresdetails

import android.os.Bundle
import com.arellomobile.mvp.InjectViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import kg.o.music.domain.genresdetails.GenreMetaDataModel
import kg.o.music.domain.genresdetails.GenresDetailsInteractor
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.GenresDataModelMapper

@InjectViewState
class GenresDetailsPresenter : AbsPresenter<GenresDetailsView>()
{
    private val genreDetailsInteractor = GenresDetailsInteractor()
    /**
     * Filled only by loadContent's stream, so calling openGenre before the first emission throws.
     */
    private lateinit var content: List<GenreMetaDataModel>

    init
    {
        loadContent()
    }

    fun loadContent()
    {
        viewState.showLoading()

        genreDetailsInteractor.getAllGenresWithGenreData()
                .observeOn(AndroidSchedulers.mainThread())
                .map { content = it; it }
                .map(GenresDataModelMapper())
                .subscribe({ viewState.showContent(it) }, { viewState.showNoInternet() }, { viewState.hideLoading() })
    }

    fun openGenre(pos: Int)
    {
        val args = Bundle()
        args.putLong("id", content[pos].tag.id)
        router.navigateTo("GENRE", args)
    }
}
