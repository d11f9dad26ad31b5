/*
 * Loads every compilation as soon as the presenter is built, keeps the raw list, and sends the
 * mapped result to the view state along with loading and error signals. openCompilation reads that
 * kept list, so it needs a successful load first. onDestroy disposes the pending request.
 */
package kg.o.music.presentation.mvp.compilationsdetails

import android.os.Bundle

import com.arellomobile.mvp.InjectViewState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kg.o.music.domain.compilationsdetails.CompilationsDetailsInteractor
import kg.o.music.domain.global.models.Compilation
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.mvp.global.mapping.mappers.CompilationsDataModelMapper

@InjectViewState
class CompilationsDetailsPresenter : AbsPresenter<CompilationsDetailsView>(){

    private lateinit var content: List<Compilation>
    private val compilationsDetailsInteractor = CompilationsDetailsInteractor()
    /**
     * Holds the running subscription so a reload or onDestroy can dispose it.
     */
    private var request: Disposable? = null

    init {
        loadContent()
    }

    fun loadContent(){
        viewState.showLoading()
        // Disposing first stops an earlier load from delivering after this one.
        request?.dispose()
        // The first map stores the list for openCompilation before mapping. On error only
        // showNoInternet is sent, and hideLoading runs only on completion.
        request = compilationsDetailsInteractor.getAllCompilations()
                .observeOn(AndroidSchedulers.mainThread())
                .map{ compilations -> content = compilations; compilations }
                .map(CompilationsDataModelMapper())
                .subscribe(
                        {viewState.showContent(it)},
                        {t -> viewState.showNoInternet()},
                        {viewState.hideLoading()}
                )
    }

    /**
     * pos indexes content directly, so a position outside the loaded list throws.
     */
    fun openCompilation(pos: Int){
        val args = Bundle()
        args.putLong("id", content[pos].id)
        router.navigateTo("COLLECTION", args)
    }

    override fun onDestroy() {
        request?.dispose()
    }

}
