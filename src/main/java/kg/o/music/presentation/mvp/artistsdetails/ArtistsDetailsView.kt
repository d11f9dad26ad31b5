/*
 * Adds calls for a snackbar, a melody menu, an auth dialog, player state and a title to the base
 * fragment view, whose content call takes ArtistsDataUIModel here.
 */
package kg.o.music.presentation.mvp.artistsdetails

import kg.o.music.presentation.mvp.global.BaseFragmentMvpView
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel

interface ArtistsDetailsView : BaseFragmentMvpView<ArtistsDataUIModel> {

    fun showSnackbar(text: String)

    fun showMelodyMenu(id: Long, melody: MelodyModel)
    fun showAuthDialog(target: Int)

    fun setPLaying(isPLaying: Boolean)
    fun setMiniPLayer(isEnabled: Boolean)
    fun updatePlayerProgress(progress: Int)
    fun setTitle(title: String, subtitle: String)
}
