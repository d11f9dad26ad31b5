// Stand-in for ExoPlayer 2.7's ExoPlaybackException: a playback error and its type. The stand-in
// player loads nothing, so it never reports one.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    /** The error came from the media source, e.g. a network or IO problem. */
    public static final int TYPE_SOURCE = 0;

    public final int type;

    ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
