/*
 * Lists three outcomes of creating a playlist: success or two refusals.
 */
package kg.o.music.domain.global.models

enum class PlaylistCreateStatus {
    SUCCESS,
    TOO_MANY_PLAYLISTS,
    TITLE_ALREADY_EXISTS,
}
