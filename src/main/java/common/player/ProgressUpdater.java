/*
 * Polls an ExoPlayer every 500 ms on a given handler and hands the position, duration and buffered
 * percentage to a listener while playWhenReady is set. The runnable reposts itself until the
 * position reaches the duration, then clears the handler.
 */
package common.player;

import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayer;

public class ProgressUpdater implements Runnable {
    private static final int TIME_UPDATE_MS = 500;
    private static final int FULL_PROGRESS = 100;
    private final PlayerEventsListener listener;
    private final ExoPlayer player;
    private final Handler handler;

    public ProgressUpdater(ExoPlayer player, PlayerEventsListener listener, Handler handler) {
        this.listener = listener;
        this.player = player;
        this.handler = handler;
    }


    @Override
    public void run() {

        // With no player it keeps polling.
        if (player != null){
            long progress = player.getContentPosition();
            long duration = player.getDuration();
            int buffering = player.getBufferedPercentage();
            boolean isPlaying = player.getPlayWhenReady();
            if (isPlaying) listener.onProgressUpdate(progress, duration, buffering);
            // Integer percent: position 59,999 of 60,000 ms gives 99 and the loop goes on, while
            // 60,000 gives 100 and the loop stops.
            if (progress * FULL_PROGRESS / duration == FULL_PROGRESS) {
                release();
            } else {
                handler.postDelayed(this, TIME_UPDATE_MS);
            }
        }
        else {
            handler.postDelayed(this, TIME_UPDATE_MS);
        }

    }



    void release() {
        // Removes every callback on the handler, and that handler is shared with PlayerService.
        handler.removeCallbacksAndMessages(null);
    }

}
