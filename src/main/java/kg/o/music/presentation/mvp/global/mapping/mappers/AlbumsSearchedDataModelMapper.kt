package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.global.models.Album
import kg.o.music.presentation.mvp.global.mapping.uimodels.AlbumListDataUIModel

/**
 * Keeps the raw order, so AlbumListDetailsPresenter.openAlbum(pos) finds the album shown at pos.
 */
class AlbumsSearchedDataModelMapper : Function<List<Album>, AlbumListDataUIModel> {
    override fun apply(model: List<Album>): AlbumListDataUIModel {
        // Search results carry an empty album genre.
        val albums = convertAlbums(model, "")
        return AlbumListDataUIModel(albums)
    }
}
