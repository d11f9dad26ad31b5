/*
 * RxJava Function that turns a music library domain model into its UI model. Melodies and albums
 * go through the shared helpers, while playlist models are built inline here, with the same
 * four-picture logic as convertPlaylist but without de-duplicating artist names.
 */
package kg.o.music.presentation.mvp.global.mapping.mappers

import io.reactivex.functions.Function

import kg.o.music.domain.musiclibrarydetails.MusicLibraryDataModel
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.models.PlaylistModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.MusicLibraryDataUIModel
import kg.o.music.presentation.utils.AppUtils

class MusicLibraryDataModelMapper : Function<MusicLibraryDataModel, MusicLibraryDataUIModel> {
    override fun apply(model: MusicLibraryDataModel): MusicLibraryDataUIModel {
        val melodieList: List<MelodyModel> = convertMelodies(model.melodies)
        // Library albums carry an empty genre.
        val albums: List<AlbumModel> = convertAlbums(model.albums, "")
        // Artist titles here are not de-duplicated, so they keep melody order and repeats, e.g.
        // artists [A, B, A] stay [A, B, A], whereas convertPlaylist would collapse them.
        val playlists: List<PlaylistModel> = model.playLists.map { p ->
            val melodies = p.melodies.map { it.artistTitle }
            var pic1 = ""
            var pic2 = ""
            var pic3 = ""
            var pic4 = ""
            // Pictures come from melodies 0 to 3; a missing index or a failing appendBaseUrl is
            // caught and leaves that slot empty, so a one-melody playlist gets only pic1.
            try {
                pic1 = AppUtils.appendBaseUrl(p.melodies[0].pictureUrl)
            } catch (e: Exception) {

            }
            try {
                pic2 = AppUtils.appendBaseUrl(p.melodies[1].pictureUrl)
            } catch (e: Exception) {

            }
            try {
                pic3 = AppUtils.appendBaseUrl(p.melodies[2].pictureUrl)
            } catch (e: Exception) {

            }
            try {
                pic4 = AppUtils.appendBaseUrl(p.melodies[3].pictureUrl)
            } catch (e: Exception) {

            }
            return@map PlaylistModel(p.playlist.title, p.playlist.trackCount, melodies,
                    pic1, pic2, pic3, pic4)
        }
        return MusicLibraryDataUIModel(melodieList, playlists, albums)
    }
}
