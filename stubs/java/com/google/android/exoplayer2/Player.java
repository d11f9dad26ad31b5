// Stand-in for ExoPlayer 2.7's Player (com.google.android.exoplayer2): the playback states, the
// listener interface and the player calls the app makes.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /**
     * Receives the player's events on the main thread.
     */
    interface EventListener {

        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        /**
         * Called when playWhenReady or the playback state changes, with both new values.
         */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity(int reason);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onSeekProcessed();
    }

    /** Nothing is prepared, or the player was stopped. */
    int STATE_IDLE = 1;
    /** Prepared, but it cannot play from the current position yet. */
    int STATE_BUFFERING = 2;
    /** It can play from the current position; it plays while playWhenReady is true. */
    int STATE_READY = 3;
    /** The end of the media was reached. */
    int STATE_ENDED = 4;

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    /**
     * Frees the player; it must not be used afterwards.
     */
    void release();

    /**
     * The duration in ms, or a negative value (C.TIME_UNSET in ExoPlayer) while it is not known.
     */
    long getDuration();

    long getContentPosition();

    /**
     * How much of the media is buffered, 0 to 100.
     */
    int getBufferedPercentage();
}
