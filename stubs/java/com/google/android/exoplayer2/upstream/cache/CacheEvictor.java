// Stand-in for ExoPlayer 2.7's CacheEvictor: only used as a type; the stand-in caches nothing.
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
}
