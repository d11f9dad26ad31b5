// Stand-in for ExoPlayer 2.7's TrackGroupArray: only used as a type (the listener callback).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
