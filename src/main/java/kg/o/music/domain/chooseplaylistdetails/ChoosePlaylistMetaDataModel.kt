/*
 * Zip function that stores the track ids and playlist entries in its own lateinit fields and
 * returns itself; reading a field before apply throws UninitializedPropertyAccessException.
 */
package kg.o.music.domain.chooseplaylistdetails

import io.reactivex.functions.BiFunction

class ChoosePlaylistMetaDataModel : BiFunction<List<Long>,
        List<PlaylistMetaDataModel>, ChoosePlaylistMetaDataModel> {

    lateinit var ids: List<Long>
    lateinit var playlists: List<PlaylistMetaDataModel>

    override fun apply(ids: List<Long>, playlists: List<PlaylistMetaDataModel>): ChoosePlaylistMetaDataModel {
        this.ids = ids
        this.playlists = playlists
        return this
    }
}
