// Stand-in for ExoPlayer 2.7's ExtractorMediaSource: a media file at a Uri. The stand-in loads
// nothing from it, so the data source, the extractors and the event listener are never used and no
// load error is ever reported.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    /**
     * Told about errors while loading the media.
     */
    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private Listener sourceListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    /**
     * Tells the listener at once what the source holds, as the real source does for a single file.
     */
    @Override
    public void prepareSource(ExoPlayer player, boolean isTopLevelSource, Listener listener) {
        sourceListener = listener;
        sourceListener.onSourceInfoRefreshed(this, new Timeline(), null);
    }

    @Override
    public void releaseSource() {
        sourceListener = null;
    }
}
