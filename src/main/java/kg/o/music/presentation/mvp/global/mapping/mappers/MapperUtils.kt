/*
 * Converts domain music objects (melodies, artists, compilations, albums, genres, playlists) into
 * presentation models, passing every picture path through AppUtils.appendBaseUrl. The list
 * converters delegate element by element to the single-item converters at the bottom, and the
 * mapper classes in this package call them to build their UI models. Playlist conversion derives a
 * de-duplicated list of artist names and up to four cover pictures from the playlist's first four
 * melodies.
 */
package kg.o.music.presentation.mvp.global.mapping.mappers

import kg.o.music.domain.chooseplaylistdetails.PlaylistMetaDataModel
import kg.o.music.domain.global.PlaylistInfoMetaDataModel
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Compilation
import kg.o.music.domain.global.models.Genre
import kg.o.music.domain.global.models.Melody
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel
import kg.o.music.presentation.utils.AppUtils

fun convertMelodies(src: List<Melody>): List<MelodyModel> {
    return src.map { convertMelody(it) }
}

fun convertArtists(src: List<Artist>): List<ArtistModel> {
    return src.map {
        convertArtist(it)
    }
}

fun convertCompilations(src: List<Compilation>): List<CompilationModel> {
    return src.map {
        convertCompilation(it)
    }
}

/**
 * Keeps source order but drops every album whose id equals without.id, e.g. ids [1, 2, 3] with
 * without.id 2 give models for 1 and 3; each album, excluded or not, still goes through
 * convertAlbum first.
 */
fun convertAlbums(src: List<Album>,
                  genre: String,
                  without: Album): List<AlbumModel> {
    return src.mapNotNull {
        val model = convertAlbum(it, genre)
        if (it.id != without.id) model else null
    }
}


fun convertAlbums(src: List<Album>, genre: String): List<AlbumModel> {
    return src.map {
        convertAlbum(it, genre)
    }
}

/**
 * Only the first five genre titles are kept; a list of three yields three, and an empty list
 * yields an empty list.
 */
fun convertGenres(src: List<Genre>): List<String> {
    return src.take(5).map { it.title }
}

fun convertPlaylists(src: List<PlaylistMetaDataModel>): List<PlaylistModel> {
    return src.map {
        convertPlaylist(it)
    }
}

fun convertPlaylist(src: PlaylistMetaDataModel): PlaylistModel {
    // Distinct artist titles of the playlist's melodies; going through a HashSet drops repeats, so
    // the resulting order need not match melody order.
    val melodies = src.melodies.map { it.artistTitle }.toHashSet().toList()
    var pic1 = ""
    var pic2 = ""
    var pic3 = ""
    var pic4 = ""
    // Each picture slot reads a fixed melody index; with fewer melodies that index throws, the
    // catch swallows it and the slot stays an empty string, e.g. two melodies fill pic1 and pic2
    // and leave pic3 and pic4 empty. An exception from appendBaseUrl is swallowed the same way.
    try {
        pic1 = AppUtils.appendBaseUrl(src.melodies[0].pictureUrl)
    } catch (e: Exception) {

    }
    try {
        pic2 = AppUtils.appendBaseUrl(src.melodies[1].pictureUrl)
    } catch (e: Exception) {

    }
    try {
        pic3 = AppUtils.appendBaseUrl(src.melodies[2].pictureUrl)
    } catch (e: Exception) {

    }
    try {
        pic4 = AppUtils.appendBaseUrl(src.melodies[3].pictureUrl)
    } catch (e: Exception) {

    }
    return PlaylistModel(src.playlist.title, src.playlist.trackCount,
            melodies, pic1, pic2, pic3, pic4)
}

/**
 * Same derivation as the PlaylistMetaDataModel overload, applied to a PlaylistInfoMetaDataModel.
 */
fun convertPlaylist(src: PlaylistInfoMetaDataModel): PlaylistModel {
    val melodies = src.melodies.map { it.artistTitle }.toHashSet().toList()
    var pic1 = ""
    var pic2 = ""
    var pic3 = ""
    var pic4 = ""
    try {
        pic1 = AppUtils.appendBaseUrl(src.melodies[0].pictureUrl)
    } catch (e: Exception) {

    }
    try {
        pic2 = AppUtils.appendBaseUrl(src.melodies[1].pictureUrl)
    } catch (e: Exception) {

    }
    try {
        pic3 = AppUtils.appendBaseUrl(src.melodies[2].pictureUrl)
    } catch (e: Exception) {

    }
    try {
        pic4 = AppUtils.appendBaseUrl(src.melodies[3].pictureUrl)
    } catch (e: Exception) {

    }
    return PlaylistModel(src.playlist.title, src.playlist.trackCount,
            melodies, pic1, pic2, pic3, pic4)
}

fun convertAlbum(src: Album, genre: String): AlbumModel {
    return AlbumModel(src.title, src.artistTitle, src.description,
        genre, src.melodiesAmount, AppUtils.appendBaseUrl(src.pictureUrl))
}

fun convertArtist(src: Artist): ArtistModel {
    return ArtistModel(src.title, src.melodiesAmount, AppUtils.appendBaseUrl(src.pictureUrl))
}

fun convertCompilation(compilation: Compilation): CompilationModel {
    // The third argument is always -1 here, whatever the compilation holds.
    return CompilationModel(compilation.title, compilation.melodiesAmount,
            -1, AppUtils.appendBaseUrl(compilation.pictureUrl))
}

fun convertMelody(melody: Melody): MelodyModel {
    return MelodyModel(melody.title, melody.artistTitle, AppUtils.appendBaseUrl(melody.pictureUrl))
}
