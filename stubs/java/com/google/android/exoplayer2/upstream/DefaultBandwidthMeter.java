// Stand-in for ExoPlayer 2.7's DefaultBandwidthMeter: used as a BandwidthMeter and as a
// TransferListener, like the real one. Nothing is transferred, so it measures nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
