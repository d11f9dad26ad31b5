/*
 * Callback receiving a state broadcast's state code and isPlaying flag.
 */
package common.player.broadcasts;

public interface StateListener {
    void onStateChanged(int state, boolean isPlaying);
}
