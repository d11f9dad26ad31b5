/*
 * Declares the calls a presenter makes on the main details screen; the four SkipStrategy methods
 * are one-shot events, and MainDetailsView$$State queues the playback setters with
 * AddToEndStrategy.
 */
package kg.o.music.presentation.mvp.maindetails

import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import kg.o.music.presentation.mvp.global.BaseFragmentMvpView
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.HomeDataUIModel

interface MainDetailsView : BaseFragmentMvpView<HomeDataUIModel> {
    @StateStrategyType(SkipStrategy::class)
    fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)

    @StateStrategyType(SkipStrategy::class)
    fun showAuthDialog(target: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showSnackbar(text: String)

    /**
     * These three have no annotation, so their calls are kept and replayed in order to a view that
     * attaches later.
     */
    fun setPLayingTrackPositionNovelty(position: Int)

    fun setPLayingTrackPositionNowListening(position: Int)

    fun setPLaying(isPLaying: Boolean)
}
