package common.player;

/**
 * Receives both positions and the player state together in one callback.
 */
public interface PlayerEventsListener {
    void onProgressUpdate(long currentPosition, long duration, int playerState);
}
