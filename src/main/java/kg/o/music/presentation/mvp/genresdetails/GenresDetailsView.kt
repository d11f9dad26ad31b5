/*
 * Genres details screen view, which receives GenresDataUIModel as its content.
 */
package kg.o.music.presentation.mvp.genresdetails

import kg.o.music.presentation.mvp.global.BaseFragmentMvpView
import kg.o.music.presentation.mvp.global.mapping.uimodels.GenresDataUIModel

interface GenresDetailsView : BaseFragmentMvpView<GenresDataUIModel>
