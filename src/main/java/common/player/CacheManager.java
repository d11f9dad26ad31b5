/*
 * Picks the tracks to keep around the playing one: up to cacheSize neighbours on each side,
 * clipped at the list ends, plus the track itself. minus returns the tracks of one list that are
 * absent from another, so a caller can tell which tracks entered or left the window.
 */
package common.player;

import common.player.entity.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * This manager caches the tracks before and after played track
 */
public class CacheManager {
    private int cacheSize;

    public CacheManager(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public List<Track> cache(int position, List<Track> playlist) {
        List<Track> window = new ArrayList<Track>();
        for (int i = 1; i <= cacheSize; i++) {
            if (position - i >= 0)
                window.add(playlist.get(position - i));
            if (position + i < playlist.size())
                window.add(playlist.get(position + i));
        }
        // The current track goes last; with cacheSize 1 and position 0 of three tracks the result
        // is tracks 1 then 0.
        window.add(playlist.get(position));
        return window;
    }

    static List<Track> minus(List<Track> list1, List<Track> list2) {
        List<Track> result = new ArrayList<>();
        for (Track track : list1) {
            // contains relies on Track.equals; entries that occur twice in list1 are both kept
            // when absent from list2.
            if (!list2.contains(track)) {
                result.add(track);
            }
        }
        return result;
    }
}
