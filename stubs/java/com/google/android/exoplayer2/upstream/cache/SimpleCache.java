// Stand-in for ExoPlayer 2.7's SimpleCache: holds its folder and evictor, and writes nothing there.
// Unlike newer real versions, any number of them may share one folder (the app makes one per Uri).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {
    private final File cacheDir;
    private final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }
}
