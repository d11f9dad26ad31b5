// Stand-in for ExoPlayer 2.7's SimpleExoPlayer: a player that makes no sound. It decodes nothing and
// opens no connection; it goes through the states a real player would, and its position follows the
// clock (SystemClock.elapsedRealtime) while it plays. Every media source lasts TRACK_DURATION_MS.
//
// What the app asks for (prepare, setPlayWhenReady, seekTo, stop) is reported to the listeners at once,
// on the calling thread. What the playback does by itself (becoming READY after a prepare, reaching
// the end) is posted to the main looper, as a real player does.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    /** C.TIME_UNSET in ExoPlayer: the duration is not known yet. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** The length of every media source: 3 minutes. */
    private static final long TRACK_DURATION_MS = 3 * 60 * 1000;

    // A handler of its own, so that the app's removeCallbacksAndMessages(null) on its handlers
    // leaves the player's callbacks alone.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = TIME_UNSET;
    // The position at positionRealtimeMs; it moves on from there only while playing.
    private long positionMs;
    private long positionRealtimeMs;

    private final Runnable becomeReady = new Runnable() {
        @Override
        public void run() {
            boolean oldPlayWhenReady = playWhenReady;
            int oldState = playbackState;
            fixPosition();
            durationMs = TRACK_DURATION_MS;
            playbackState = STATE_READY;
            onChanged(oldPlayWhenReady, oldState);
        }
    };

    private final Runnable reachEnd = new Runnable() {
        @Override
        public void run() {
            boolean oldPlayWhenReady = playWhenReady;
            int oldState = playbackState;
            fixPosition();
            positionMs = durationMs;
            playbackState = STATE_ENDED;
            onChanged(oldPlayWhenReady, oldState);
        }
    };

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts from position 0 in BUFFERING, and becomes READY on the main looper.
     */
    @Override
    public void prepare(MediaSource mediaSource) {
        boolean oldPlayWhenReady = playWhenReady;
        int oldState = playbackState;
        handler.removeCallbacksAndMessages(null);
        positionMs = 0;
        positionRealtimeMs = SystemClock.elapsedRealtime();
        durationMs = TIME_UNSET;
        playbackState = STATE_BUFFERING;
        handler.post(becomeReady);
        onChanged(oldPlayWhenReady, oldState);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        boolean oldPlayWhenReady = this.playWhenReady;
        int oldState = playbackState;
        fixPosition();
        this.playWhenReady = playWhenReady;
        onChanged(oldPlayWhenReady, oldState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Moves the position. After the end, the player goes back through BUFFERING to READY.
     */
    @Override
    public void seekTo(long positionMs) {
        boolean oldPlayWhenReady = playWhenReady;
        int oldState = playbackState;
        fixPosition();
        this.positionMs = positionMs;
        if (playbackState == STATE_ENDED) {
            playbackState = STATE_BUFFERING;
            handler.post(becomeReady);
        }
        onChanged(oldPlayWhenReady, oldState);
    }

    /**
     * Goes to IDLE and keeps the position; playing again needs a new prepare.
     */
    @Override
    public void stop() {
        boolean oldPlayWhenReady = playWhenReady;
        int oldState = playbackState;
        fixPosition();
        handler.removeCallbacksAndMessages(null);
        playbackState = STATE_IDLE;
        onChanged(oldPlayWhenReady, oldState);
    }

    /**
     * Drops what it has posted and its listeners: nothing more is reported.
     */
    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getContentPosition() {
        if (!isAdvancing()) {
            return positionMs;
        }
        long position = positionMs + (SystemClock.elapsedRealtime() - positionRealtimeMs);
        return Math.min(position, durationMs);
    }

    /**
     * Nothing is loaded, so the whole media counts as buffered once its duration is known.
     */
    @Override
    public int getBufferedPercentage() {
        return durationMs == TIME_UNSET ? 0 : 100;
    }

    private boolean isAdvancing() {
        return playWhenReady && playbackState == STATE_READY;
    }

    /**
     * Takes the position as of now, before playWhenReady or the state changes.
     */
    private void fixPosition() {
        positionMs = getContentPosition();
        positionRealtimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * Schedules the end while playing, and tells the listeners if playWhenReady or the state changed.
     */
    private void onChanged(boolean oldPlayWhenReady, int oldState) {
        handler.removeCallbacks(reachEnd);
        if (isAdvancing()) {
            handler.postDelayed(reachEnd, durationMs - positionMs);
        }
        if (oldPlayWhenReady != playWhenReady || oldState != playbackState) {
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }
}
