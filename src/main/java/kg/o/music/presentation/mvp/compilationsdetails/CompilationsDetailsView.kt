/*
 * Lists the calls the compilations details presenter makes on its screen: content, a loading
 * indicator and a no-internet state.
 */
package kg.o.music.presentation.mvp.compilationsdetails

import com.arellomobile.mvp.MvpView

import kg.o.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel

interface CompilationsDetailsView : MvpView{
    fun showContent(uiModel: CompilationsDataUIModel)
    fun showLoading()
    fun hideLoading()
    fun showNoInternet()
}
