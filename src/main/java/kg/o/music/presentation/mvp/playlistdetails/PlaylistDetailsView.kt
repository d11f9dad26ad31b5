package kg.o.music.presentation.mvp.playlistdetails

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import kg.o.music.presentation.mvp.global.BaseActivityMvpView
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.PlaylistDataUiModel

/**
 * Every call becomes a command stored by PlaylistDetailsView$$State with AddToEndStrategy, the
 * unannotated methods too. A view attached later is replayed all of them in call order. Menus and
 * snackbars are shown once, and progress keeps only its latest value.
 */
interface PlaylistDetailsView : BaseActivityMvpView<PlaylistDataUiModel> {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showFavoriteMelodyMenu(id: Long, melody: MelodyModel)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPlaylistMenu(model: PlaylistModel, inQueue: Boolean)
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showFavoritePlaylistMenu(model: PlaylistModel, inQueue: Boolean)
    fun setTitle(title: String, subtitle: String)
    /**
     * Each call replaces the queued command, so a reattached view gets only the last progress value.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLaying(isPLaying: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
    @StateStrategyType(AddToEndStrategy::class)
    fun setResultOk()

    @StateStrategyType(AddToEndStrategy::class)
    fun editPlaylist()

    @StateStrategyType(AddToEndStrategy::class)
    fun renamed()

    @StateStrategyType(AddToEndStrategy::class)
    fun showLoadingMore()

    @StateStrategyType(AddToEndStrategy::class)
    fun hideLoadingMore()
}
