// Stand-in for ExoPlayer 2.7's TransferListener: only used as a type; the stand-in transfers nothing.
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
