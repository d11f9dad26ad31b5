/*
 * Signals too many playlists; a message-less Throwable subclass matched by type.
 */
package kg.o.music.domain.global.exceptions

class TooManyPlaylistsExceptions : Throwable()
