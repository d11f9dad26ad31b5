/*
 * Callback receiving the playing progress decoded from a progress broadcast.
 */
package common.player.broadcasts;

import common.player.entity.PlayingProgress;

public interface ProgressListener {
    void onProgressUpdate(PlayingProgress progress);
}
