/*
 * Mutable playlist holding a list id, its tracks and the index of the playing track. Track edits
 * change the list passed in directly, so that list must support add, remove and set.
 */
package common.player.entity;

import java.util.List;

public class Playlist {
    private int listId;
    private List<Track> tracks;
    private int playingPosition;

    public Playlist(int listId, List<Track> tracks, int playingPosition) {
        this.listId = listId;
        this.tracks = tracks;
        this.playingPosition = playingPosition;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void addTracks(List<Track> newTracks) {
        tracks.addAll(newTracks);
    }

    public void addTrack(Track track) {
        tracks.add(track);
    }

    public void removeTrack(int position) {
        tracks.remove(position);
    }

    /**
     * Swaps the two tracks rather than moving one: with [A, B, C], changePosition(0, 2) gives [C,
     * B, A].
     */
    public void changePosition(int oldPosition, int newPosition) {
        Track currentTrack = tracks.get(oldPosition);
        tracks.set(oldPosition, tracks.get(newPosition));
        tracks.set(newPosition, currentTrack);
    }

    /**
     * True when an index after currentPosition exists; with 3 tracks, position 1 gives true and
     * position 2 gives false.
     */
    public boolean hasNext(int currentPosition) {
        return tracks.size() > currentPosition + 1;
    }

    /**
     * Returns the index of the first track with this id, and throws IllegalStateException when
     * none matches, including on an empty list.
     */
    public int getPositionForID(int id) {
        for (int index = 0; index < tracks.size(); index++) {
            Track track = tracks.get(index);
            if (id == track.getId()) {
                return index;
            }
        }

        throw new IllegalStateException("wrong id");
    }

    public void clear() {
        tracks.clear();
        playingPosition = 0;
    }

    /**
     * Checks only that currentPosition is at least 1; the track list is not consulted.
     */
    public boolean hasPrev(int currentPosition) {
        return currentPosition - 1 >= 0;
    }
}
