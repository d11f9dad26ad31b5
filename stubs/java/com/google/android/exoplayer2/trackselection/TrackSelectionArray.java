// Stand-in for ExoPlayer 2.7's TrackSelectionArray: only used as a type (the listener callback).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
