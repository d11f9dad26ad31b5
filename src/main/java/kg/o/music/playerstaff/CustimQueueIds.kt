package kg.o.music.playerstaff

/**
 * Every entry except NOVELTY is negative, and COMMON and MUSIC_LIBRARY share -7.
 */
enum class CustimQueueIds(val id: Long) {
    NOVELTY(72),
    COMMON(-7L),
    MUSIC_LIBRARY(-7L),
    HOT_HITS(-6L),
    MOST_DOWNLOADED(-5L),
    SEARCH(-4L),
    TOP_100(-3L),
    RADIO_HITS(-2L),
    // Not -1: that is the id of a queue that no list built (PLayerQueueImpl's stub).
    NOW_LISTENING(-8L);
}
