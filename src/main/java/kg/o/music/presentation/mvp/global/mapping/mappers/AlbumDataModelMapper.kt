package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.albumdetails.AlbumDataModel
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.AlbumDataUIModel

/**
 * Lists keep the order of AlbumDataModel, so view positions index the presenter's content. The
 * interactor has already left the shown album out of the artist's albums.
 */
class AlbumDataModelMapper : Function<AlbumDataModel, AlbumDataUIModel> {
    override fun apply(model: AlbumDataModel): AlbumDataUIModel {
        // The header reads "year, genre". Albums arrive without tags, so the genre is the tag title
        // of the album's first melody, or "" for an empty album.
        val genre = model.melodies.firstOrNull()?.tagTitle ?: ""
        val album: AlbumModel = convertAlbum(model.album, genre)
        val melodies: MutableList<MelodyModel> = convertMelodies(model.melodies).toMutableList()
        // Other albums carry an empty genre.
        val albums: MutableList<AlbumModel> = convertAlbums(model.albums, "").toMutableList()
        val genres: List<String> = convertGenres(model.genres)
        return AlbumDataUIModel(album, melodies, albums, genres)
    }
}
