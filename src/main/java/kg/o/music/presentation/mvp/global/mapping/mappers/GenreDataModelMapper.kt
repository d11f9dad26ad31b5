package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.genredetails.GenreDataModel
import kg.o.music.domain.genresdetails.GenreMetaDataModel
import kg.o.music.domain.global.models.Melody
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.GenreModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.GenreDataUIModel
import kg.o.music.presentation.utils.AppUtils

/**
 * Lists keep the order of GenreDataModel, so view positions index the presenter's content.
 */
class GenreDataModelMapper : Function<GenreDataModel, GenreDataUIModel> {
    override fun apply(model: GenreDataModel): GenreDataUIModel {
        val genre: GenreModel = convertGenre(model.genreMetaData)
        // Genre albums carry an empty genre.
        val albums: List<AlbumModel> = convertAlbums(model.randomAlbums, "")
        val melodies: List<MelodyModel> = convertMelodies(model.sixRandomMelodies)
        val artists: List<ArtistModel> = convertArtists(model.sixRandomArtists)
        return GenreDataUIModel(genre, albums, melodies, artists)
    }
}

/**
 * A genre as shown in the genre header and in the genres list: the tag title, the distinct artist
 * titles of its melodies in order, and the covers of the first four melodies.
 */
fun convertGenre(src: GenreMetaDataModel): GenreModel {
    val artists = src.melodies.map { it.artistTitle }.distinct()
    return GenreModel(src.tag.title, artists,
            coverUrl(src.melodies, 0),
            coverUrl(src.melodies, 1),
            coverUrl(src.melodies, 2),
            coverUrl(src.melodies, 3))
}

/**
 * Full picture URL of the melody at index, or "" when the list is shorter, as the playlist covers
 * in MapperUtils do.
 */
fun coverUrl(melodies: List<Melody>, index: Int): String =
        melodies.getOrNull(index)?.let { AppUtils.appendBaseUrl(it.pictureUrl) } ?: ""
