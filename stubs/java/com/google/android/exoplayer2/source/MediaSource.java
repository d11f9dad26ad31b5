// Stand-in for ExoPlayer 2.7's MediaSource: the media a player is given to play.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;

public interface MediaSource {

    /**
     * Told when the source knows (again) what it holds.
     */
    interface Listener {
        void onSourceInfoRefreshed(MediaSource source, Timeline timeline, Object manifest);
    }

    void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener);

    void releaseSource();
}
