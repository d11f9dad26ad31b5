package kg.o.music.presentation.mvp.global.mapping.mappers

import kg.o.music.domain.global.PlaylistInfoMetaDataModel
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Melody
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.ArtistModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel

/*
 * Receiver-style forms of the MapperUtils conversions, for the callers that write
 * `melody.convertMelody()`. They live in their own file because on the JVM `Melody.convertMelody()`
 * and `convertMelody(Melody)` have the same signature, which would clash inside MapperUtilsKt.
 */

fun Melody.convertMelody(): MelodyModel = convertMelody(this)

fun List<Melody>.convertMelodies(): List<MelodyModel> = convertMelodies(this)

fun Album.convertAlbum(genre: String): AlbumModel = convertAlbum(this, genre)

fun Artist.convertArtist(): ArtistModel = convertArtist(this)

fun PlaylistInfoMetaDataModel.convertPlaylist(): PlaylistModel = convertPlaylist(this)
