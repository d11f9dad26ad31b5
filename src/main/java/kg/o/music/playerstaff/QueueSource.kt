/*
 * Lists the kinds of origin a player queue can be built from.
 */
package kg.o.music.playerstaff

enum class QueueSource{
    COMMON,
    COMPILATION,
    PLAYLIST,
    ARTIST,
    CUSTOM_QUEUE,
    ALBUM,
    TAG
}
