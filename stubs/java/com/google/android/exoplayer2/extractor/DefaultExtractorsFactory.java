// Stand-in for ExoPlayer 2.7's DefaultExtractorsFactory: given to ExtractorMediaSource, which does
// not use it.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
