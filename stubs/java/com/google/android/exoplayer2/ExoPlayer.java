// Stand-in for ExoPlayer 2.7's ExoPlayer interface: a Player that is given a MediaSource to play.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer extends Player {

    /**
     * Prepares the player to play the source from its start.
     */
    void prepare(MediaSource mediaSource);
}
