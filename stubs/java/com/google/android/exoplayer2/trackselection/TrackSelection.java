// Stand-in for ExoPlayer 2.7's TrackSelection: only its Factory is used, as a type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
