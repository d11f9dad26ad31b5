// Stand-in for ExoPlayer 2.7's TrackSelector: only used as a type (ExoPlayerFactory).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
