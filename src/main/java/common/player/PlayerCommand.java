package common.player;

import common.player.entity.Track;

import java.util.List;

/**
 * An interface that has all the necessary methods to manage playback.
 */

public interface PlayerCommand {
    /**
     * A command that sent to the service to start playback.
     * if this track is already playing, then it is paused.
     *
     * @param position the position of the track in the playlist
     *
     * @param playlistID Playlist ID
     */
    void toggle(int position, int playlistID);

    /**
     * A command that sent to the service to start playback.
     * if playback is on, then it is paused.
     */
    void toggle();

    /**
     * A command that sent to the service to stop playback.
     */
    void stop();

    /**
     * Method to release the data leak from the broadcast receivers;
     * must be called required before exiting the track playback screen(activity or fragment)
     */
    void release();

    /**
     * Add one tracks to playlist
     * @param track Track object
     * @param playlistID Playlist ID
     */
    void addTrack(Track track, int playlistID);

    /**
     * Add list of tracks to playlist
     * @param trackArrayList Playlist
     * @param playlistID Playlist ID
     */
    void addTracks(List<Track> trackArrayList, int playlistID);

    /**
     * Release all tracks from playlist
     * @param playlistID Playlist ID
     */
    void releaseTracks(int playlistID);

    /**
     * Seek the track to the given position
     * @param progress Current position
     */
    void seekTo(long progress);

    /**
     * Return playing track
     * @return track position
     */
    int getCurrentTrackPosition();

    /**
     * Return playback status
     * @return if track plays - return true, else return false
     */
    boolean isPlaying();

    /**
     * Объект готов к использованию (загрузка треков, список и проч)
     */
    boolean isReady();


}
