/*
 * Collects the string screen keys and integer codes used for navigation. The behaviour classes
 * compare their stored key with a Forward command's screen key, so these strings decide which
 * behaviour starts which activity. The integer codes are request and result codes for activity
 * results. ForwardBehaviourWithResult and its relatives read such a request code from a command's
 * transition data.
 */
package kg.o.music.presentation.mvp.global.routing

object RouterConstants {
    /**
     * Each key's string equals its constant's name. Matching is exact, because the behaviours
     * compare keys with `!=`. A misspelt key makes a behaviour return false and start nothing.
     */
    const val MAIN = "MAIN"
    const val AUTH = "AUTH"
    const val PRIVACY_POLICY = "PRIVACY_POLICY"
    const val HOME = "HOME"
    const val RADIO_HITS = "RADIO_HITS"
    const val MOST_DOWNLOADED = "MOST_DOWNLOADED"
    const val NOVELTY = "NOVELTY"
    const val HOT_HITS = "HOT_HITS"

    const val TOP_100 = "TOP_100"
    const val SEARCH = "SEARCH"
    const val MELODY_LIST = "MELODY_LIST"
    const val ARTISTS = "ARTISTS"
    const val ARTIST_TRACKS = "ARTIST_TRACKS"
    const val ALBUM = "ALBUM"
    const val COLLECTIONS = "COLLECTIONS"
    const val COLLECTION = "COLLECTION"
    const val INFO = "INFO"

    const val PLAYLIST = "PLAYLIST"
    const val GENRES = "GENRES"
    const val GENRE_TRACKS = "GENRE_TRACKS"
    const val GENRE = "GENRE"
    const val ARTIST = "ARTIST"
    const val INFO_ABOUT_SERVICE = "INFO_ABOUT_SERVICE"
    const val TUTORIAL = "TUTORIAL"
    const val CHOOSE_PLAYLIST = "CHOOSE_PLAYLIST"
    const val NOW_LISTENING = "NOW_LISTENING"
    const val MUSIC_LIBRARY = "MUSIC_LIBRARY"
    const val ALL_SEARCHED_TRACKS = "ALL_SEARCHED_TRACKS"
    const val ALL_SEARCHED_ARTISTS = "ALL_SEARCHED_ARTISTS"
    const val ALL_SEARCHED_ALBUMS = "ALL_SEARCHED_ALBUMS"
    const val INFO_ABOUT_FUNTONE = "INFO_ABOUT_FUNTONE"
    const val PLAYER = "PLAYER"
    const val RIGHT_HOLDERS = "RIGHT_HOLDERS"
    const val MUSIC_QUEUE = "MUSIC_QUEUE"

    /**
     * The request codes run from 44 to 61 with no two alike, so an activity receiving a result can
     * tell which request it answers. A new code should not reuse any of these values.
     */
    const val REQUEST_AUTH_CODE = 44
    const val REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST: Int = 46
    const val REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE: Int = 51
    const val REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST: Int = 45
    const val REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE: Int = 50
    const val REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_PLAYLIST: Int = 47
    const val REQUEST_AUTH_CODE_FOR_ADDING_ARTIST_TRACKS_TO_FAVORITE: Int = 53
    const val REQUEST_AUTH_CODE_FOR_ADDING_COMPILATION_TRACKS_TO_PLAYLIST: Int = 48
    const val REQUEST_AUTH_CODE_FOR_ADDING_COMPILATION_TRACKS_TO_FAVORITE: Int = 52
    const val REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_FAVORITE: Int = 55
    const val REQUEST_AUTH_CODE_FOR_ADDING_QUEUE_TRACKS_TO_PLAYLIST: Int = 56
    const val REQUEST_AUTH_CODE_FOR_NAVIGATION_DRAWER: Int = 54
    const val REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_FAVORITE: Int = 57
    const val REQUEST_AUTH_CODE_FOR_ADDING_PLAYING_TRACK_TO_PLAYLIST: Int = 58
    const val REQUEST_CHOOSE_PLAYLIST_CODE: Int = 49
    const val REQUEST_OPEN_MUSIC_QUEUE_CODE: Int = 59
    const val REQUEST_OPEN_PLAYER_CODE: Int = 60
    const val REQUEST_OPEN_PLAYLIST_CODE: Int = 61

    /**
     * Result codes 10 and 11 are distinct from Android's built-in RESULT_OK (-1) and
     * RESULT_CANCELED (0), so they cannot be confused with a plain success or a cancellation.
     */
    const val RESULT_SUCCESS_FOR_ONCE: Int = 10
    const val RESULT_SUCCESS_FOR_MANY: Int = 11
}
