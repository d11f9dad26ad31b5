package kg.o.music.presentation.mvp.playlistdetails

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import kg.o.music.presentation.mvp.global.BaseActivityMvpView
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.PlaylistDataUiModel

/**
 * Every call becomes a command stored by PlaylistDetailsView$$State with AddToEndStrategy, the
 * unannotated methods too. A view attached later is replayed all of them in call order.
 */
interface PlaylistDetailsView : BaseActivityMvpView<PlaylistDataUiModel> {
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showFavoriteMelodyMenu(id: Long, melody: MelodyModel)
    fun showPlaylistMenu(model: PlaylistModel, inQueue: Boolean)
    fun showFavoritePlaylistMenu(model: PlaylistModel, inQueue: Boolean)
    fun setTitle(title: String, subtitle: String)
    /**
     * Each call queues its own command, so a reattached view replays every stored progress value,
     * not only the last.
     */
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
