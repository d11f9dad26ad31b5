package kg.o.music.presentation.mvp.compilationdetails

import kg.o.music.presentation.mvp.global.BaseActivityMvpView
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.CompilationDataUIModel

/**
 * Calls reach views through CompilationDetailsView$$State, so each call is queued and replayed to
 * any view that attaches later; menus, the auth dialog and snackbars only until one view has had
 * them, progress only as its latest value.
 */
interface CompilationDetailsView : BaseActivityMvpView<CompilationDataUIModel> {
    fun showCompilationMenu(compilation: CompilationModel)
    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showAuthDialog(target: Int)
    fun setTitle(title: String, subtitle: String)
    fun updatePlayerProgress(progress: Int)
    fun setMiniPLayer(isEnabled: Boolean)
    fun setPLaying(isPLaying: Boolean)
    fun setPLayingTrackPosition(position: Int)
    fun setShuffle(isEnabled: Boolean)
}
