// Stand-in for ExoPlayer 2.7's PlaybackParameters: only used as a type (the listener callback).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
