package common.player;

/**
 * Receives the position, the duration and the buffered percentage together in one callback.
 */
public interface PlayerEventsListener {
    void onProgressUpdate(long currentPosition, long duration, int bufferedPercentage);
}
