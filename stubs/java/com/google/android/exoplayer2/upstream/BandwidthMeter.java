// Stand-in for ExoPlayer 2.7's BandwidthMeter: only used as a type; the stand-in measures nothing.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
