/*
 * Holds the melodies, playlists and albums of one library load, and also serves as the zip
 * function that merges those three lists.
 */
package kg.o.music.domain.musiclibrarydetails

import io.reactivex.functions.Function3
import kg.o.music.domain.global.PlaylistMetaDataModel
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Melody

class MusicLibraryDataModel : Function3<List<Melody>, List<PlaylistMetaDataModel>, List<Album>, MusicLibraryDataModel> {
    /**
     * Unset until apply runs; reading any of these fields before then throws.
     */
    lateinit var melodies: List<Melody>
    lateinit var playLists: List<PlaylistMetaDataModel>
    lateinit var albums: List<Album>

    /**
     * Stores the arguments on this same instance and returns it instead of building a new one, so
     * calling it again overwrites the earlier lists.
     */
    override fun apply(melodies: List<Melody>, playLists: List<PlaylistMetaDataModel>, albums: List<Album>): MusicLibraryDataModel {

        this.melodies = melodies
        this.playLists = playLists
        this.albums = albums

        return this
    }
}
