// Stand-in for ExoPlayer 2.7's ExtractorsFactory: only used as a type; the stand-in extracts nothing.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
