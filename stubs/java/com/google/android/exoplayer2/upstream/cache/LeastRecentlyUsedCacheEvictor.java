// Stand-in for ExoPlayer 2.7's LeastRecentlyUsedCacheEvictor: holds its size limit; the stand-in
// caches nothing, so it evicts nothing.
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
