/*
 * Runs one ExoPlayer in a background service, driven by intents and reporting back through local
 * broadcasts. onStartCommand sends each intent action to play, pause, stop, load, seek, pre-cache
 * or notification handling. Media sources are kept in a map keyed by URI and read through one
 * shared disk cache. Player state changes start or stop the progress loop on the handler and
 * broadcast the new state, and player errors are broadcast as an error type. An audio focus
 * listener pauses on focus loss and resumes on regain through isPlayingBefore; onCreate must run
 * first, since it builds the player and the audio manager.
 */
package common.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import common.player.entity.ErrorType;
import common.player.entity.PlayingProgress;
import common.player.notification.NotificationCreator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerService extends Service implements Player.EventListener {
    private static final int CACHE_SIZE = 50;
    private SimpleExoPlayer player;
    /**
     * One source per URI, filled by getMediaSourceByUri and the ACTION_CACHE branch, so playing a
     * URI again reuses its source instead of building a new one.
     */
    private HashMap<Uri, MediaSource> mediaSources;
    private ProgressUpdater updater;
    private Handler handler;
    private PlayingProgress progress;
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    /**
     * Set only when a focus loss paused playback, so a later AUDIOFOCUS_GAIN resumes just what the
     * service itself paused; play() and pause() clear it.
     */
    private boolean isPlayingBefore;
    /**
     * Last state passed to onPlayerStateChanged; play() uses it to choose between resuming and
     * preparing currentUri again.
     */
    private int playerState;
    private boolean isPlaying;

    public static final String ACTION_RELEASE = "release";
    public static final String ACTION_LOAD_URI = "pload_uri";
    public static final String ACTION_PLAY_URI = "play_uri";
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_STOP = "stop";
    public static final String ACTION_CACHE_ENABLED = "cache_enabled";
    public static final String ACTION_CACHE = "cache";
    public static final String ACTION_SEEK_TO = "seek_to";
    public static final String ACTION_NOTIFICATION = "notification";

    private int NOTIFICATION_ID = 123;
    /**
     * The URI last given to playUri or loadUri; play() prepares it again when the player is not
     * ready, and ACTION_CACHE leaves its old source unreleased.
     */
    private Uri currentUri;
    // One cache for the app cache directory, kept for the process: caches sharing a folder would
    // spoil each other's index and each keep its own size bound.
    private static Cache cache;


    public PlayerService() {
        // A Handler made with no Looper argument binds to the looper of the thread that constructs
        // the service; starting in STATE_IDLE sends the first play() to playUri.
        this.handler = new Handler();
        this.isPlayingBefore = false;
        this.playerState = Player.STATE_IDLE;
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate() {
        super.onCreate();
        // initPlayer must come first: it builds the player and the source map that every command
        // uses, and initAudioFocusListener sets audioManager, which PLAY and STOP need.
        initPlayer();
        initAudioFocusListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent is logged and otherwise ignored.
        if (intent == null) Log.e("Intent was null", "Intent was null");

       if (intent != null) {

           // Every intent must carry an action, because a switch on a null String throws
           // NullPointerException.
           switch (intent.getAction()) {
               case ACTION_PLAY:
                   // Playback starts only after focus is granted; a refused request leaves the
                   // player as it was.
                   requestAudioFocusAndPlay();
                   break;
               case ACTION_PAUSE:
                   pause();
                   break;
               case ACTION_STOP:
                   stopPLayer();
                   break;
               case ACTION_PLAY_URI:
                   playUri(intent.getParcelableExtra("uri"));
                   break;
               case ACTION_LOAD_URI:
                   loadUri(intent.getParcelableExtra("uri"));
                   break;
               case ACTION_SEEK_TO:
                   // -1 marks a missing "progress" extra, which leaves the position unchanged;
                   // ExoPlayer takes the position in milliseconds.
                   long progress = intent.getLongExtra("progress", -1);
                   if (progress != -1) player.seekTo(progress);
                   break;
               case ACTION_CACHE_ENABLED:

                   break;
               case ACTION_CACHE:
                   // "uri" lists sources to prepare ahead and "release" lists sources to free
                   // first; releaseMediaSource catches the NullPointerException of a missing list.
                   List<Uri> uris = intent.getParcelableArrayListExtra("uri");
                   List<Uri> urisToRelease = intent.getParcelableArrayListExtra("release");
                   releaseMediaSource(urisToRelease);
                   for (Uri uri : uris) {
                       // Replaces any source already held for this URI, so playUri later picks up
                       // the prepared one. The old one is released, unless the player holds it: the
                       // player releases that one itself.
                       MediaSource held = mediaSources.put(uri, cacheUri(uri));
                       if (held != null && !uri.equals(currentUri)) held.releaseSource();
                   }
                   break;
               case ACTION_NOTIFICATION:
                   startNotification(intent.getParcelableExtra("notification"));
                   break;
               case ACTION_RELEASE:
                   // Stopping playback and abandoning focus comes before stopSelf, which leads to
                   // onDestroy.
                   stopPLayer();
                   stopSelf();
                   break;
               case NotificationCreator.PLAYER_NOTIFICATION: //Service is notifying binded components about some changes

                   // Forwards the notification's intent to local receivers, so notification
                   // buttons and in-app screens get the same broadcast.
                   LocalBroadcastManager.getInstance(this).sendBroadcast(BroadcastIntentBuilder.createNotificationIntent(intent));
                   break;
               default:
                   break;
           }
       }
        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.e("", "asd");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.e("", "asd");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {

        // Stored first, so play() and the broadcast below see the new state.
        playerState = state; //update state

        //Sync audio focus and playback state
        if (playerState == Player.STATE_READY && playWhenReady) {
            // A source prepared by playUri reaches READY with playWhenReady set, and focus is
            // requested only at that point, because playUri does not request it itself.
            requestAudioFocusAndPlay();
        }


        if (isPlaying()) {
            // Clearing before posting keeps a single progress loop, even when several state
            // changes arrive while playing; all pending callbacks on this handler are removed.
            handler.removeCallbacksAndMessages(null);
            handler.post(updater);
        } else handler.removeCallbacksAndMessages(null);


        // Carries the state together with playWhenReady, so receivers can tell buffering-to-play
        // apart from a pause.
        Intent intent = BroadcastIntentBuilder.createStateIntent(playerState, isPlaying());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Log.e("", "asd");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.e("", "asd");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

        // Source errors, such as failed loads, are reported as NO_INTERNET, and every other type
        // as UNDEFINED.
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            Intent intent = BroadcastIntentBuilder.createErrorIntent(ErrorType.UNDEFINED, "Undefined error.");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        } else {
            Intent intent = BroadcastIntentBuilder.createErrorIntent(ErrorType.NO_INTERNET, "Some error with source.");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Log.e("", "asd");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.e("", "asd");
    }

    @Override
    public void onSeekProcessed() {
        Log.e("", "asd");
    }

    private void initPlayer() {

        // create a BandwidthMeter
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        //create track selectoin factory
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        //Init track selector
        TrackSelector trackSelector =  new DefaultTrackSelector(videoTrackSelectionFactory);


        // The adaptive selection picks track quality from the bandwidth the meter measures.
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        // Each tick of the updater becomes a progress broadcast; the updater shares this service's
        // handler, so the removals in onPlayerStateChanged also stop it.
        updater = new ProgressUpdater(player, new PlayerEventsListener() {
            @Override
            public void onProgressUpdate(long position, long duration, int buffered) {
                Intent intent = BroadcastIntentBuilder.createProgressIntent(new PlayingProgress(1, position, duration, buffered));
                LocalBroadcastManager.getInstance(PlayerService.this).sendBroadcast(intent);
            }
        }, handler);

        // Routes the state and error callbacks above to this service.
        player.addListener(this);

        mediaSources = new HashMap<>();
    }

    /**
     * Clearing isPlayingBefore here stops a later focus gain from resuming a second time; outside
     * READY the current URI is prepared again from its source.
     */
    private void play() {
        isPlayingBefore = false;
        if (playerState == Player.STATE_READY){
            player.setPlayWhenReady(true);
            progress();
            setPLaying(true);
        } else playUri(currentUri);

    }

    /**
     * Acts only while playWhenReady is set, so a second pause does nothing.
     */
    private void pause() {
        isPlayingBefore = false;
        if (player.getPlayWhenReady()) {
            player.setPlayWhenReady(false);
            setPLaying(false);
        }
    }

    /**
     * stop() returns the player to idle; a later playUri or loadUri prepares it again.
     */
    private void stopPLayer() {
        player.setPlayWhenReady(false);
        player.stop();
        audioManager.abandonAudioFocus(focusChangeListener);
    }

    /**
     * playUri and loadUri differ only in playWhenReady; any exception during preparation is caught
     * and broadcast as an undefined error.
     */
    private void playUri(Uri uri) {
        try {
            currentUri = uri;
            MediaSource mediaSource = getMediaSourceByUri(uri);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);

        } catch (Exception e) {
            Log.d("Error", " Some error occured");
            LocalBroadcastManager.getInstance(this).sendBroadcast(BroadcastIntentBuilder.createErrorIntent(ErrorType.UNDEFINED, "Undefined error."));
        }
    }

    private void loadUri(Uri uri) {
        try {
            currentUri = uri;
            MediaSource mediaSource = getMediaSourceByUri(uri);
            player.prepare(mediaSource);
            player.setPlayWhenReady(false);
        } catch (Exception e) {
            Log.d("Error", " Some error occured");
            LocalBroadcastManager.getInstance(this).sendBroadcast(BroadcastIntentBuilder.createErrorIntent(ErrorType.UNDEFINED, "Undefined error."));
        }
    }


    /**
     * Each call builds new factories, but all of them read through the shared cache, so data
     * already downloaded for a URI is served from disk.
     */
    private MediaSource createMediaSource(Uri uri) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        // Every source shares one LRU cache in the app cache directory bounded at 10 * 1024 * 1024 =
        // 10,485,760 bytes.
        if (cache == null) cache = new SimpleCache(this.getCacheDir(), new LeastRecentlyUsedCacheEvictor(10 * 1024 * 1024));

        // The user agent is built by ExoPlayer's Util from the app's name and "common.player".
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,  Util.getUserAgent(this, "common.player"), bandwidthMeter );

        // Reads go through the cache first and fall back to the network factory for ranges not yet
        // stored.
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, dataSourceFactory);

        MediaSource mediaSource = new ExtractorMediaSource(uri, cacheDataSourceFactory, new DefaultExtractorsFactory(), null, new ExtractorMediaSource.EventListener() {
            @Override
            public void onLoadError(IOException error) {
                Log.e("asd", "asd");
            }
        });


        return mediaSource;
    }

    private MediaSource cacheUri(Uri uri) {
        MediaSource mediaSource = createMediaSource(uri);

        // Prepares the source against the player before it is played, so it can start loading
        // ahead; its listener ignores timeline updates.
        mediaSource.prepareSource(player, false, new MediaSource.Listener() {
            @Override
            public void onSourceInfoRefreshed(MediaSource source, Timeline timeline, @Nullable Object manifest) {

            }
        });

        return mediaSource;
    }


    /**
     * Releases sources but leaves their map entries in place.
     */
    private void releaseMediaSource(List<Uri> uris){

        try {
            // A URI with no map entry is skipped, so URIs listed after it are still released.
            for (Uri uri : uris) {
                if (mediaSources.containsKey(uri)) mediaSources.get(uri).releaseSource();
            }

        } catch (NullPointerException e) {
            Log.d("Error", "wtf");
        }
    }

    /**
     * Builds a source on first use and memoizes it, so loadUri then playUri on one URI share a
     * source.
     */
    private MediaSource getMediaSourceByUri(Uri uri) {
        MediaSource mediaSource;
        if (mediaSources.containsKey(uri)) {
            mediaSource = mediaSources.get(uri);

        } else {
            mediaSource = createMediaSource(uri);
            mediaSources.put(uri, mediaSource);
        }

        return mediaSource;
    }

    private void progress() {

    }

    private void release() {
    }

    private void requestAudioFocusAndPlay() {
        // Permanent focus on the music stream; the listener below handles later losses.
        int request = audioManager.requestAudioFocus(focusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request focus for as long as the music plays.
                AudioManager.AUDIOFOCUS_GAIN);

        if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            play();
        }
    }

    private boolean isPlaying() {
        // Reports playWhenReady, so it is also true while buffering.
        return player != null && player.getPlayWhenReady();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; clients reach the service only through intents and broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        // The progress loop, the focus, the sources and the player go with the service.
        handler.removeCallbacksAndMessages(null);
        audioManager.abandonAudioFocus(focusChangeListener);
        player.release();
        releaseMediaSource(new ArrayList<>(mediaSources.keySet()));
        super.onDestroy();
    }


    private void setPLaying(boolean playing) {
        isPlaying = playing;

    }

    private void initAudioFocusListener() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Transient and permanent losses are handled alike, and ducking is ignored, so the volume
        // stays unchanged.
        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int foucsChange) {

                switch (foucsChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:

                        //gain audio foucs
                        if (!isPlaying() && isPlayingBefore) {
                            isPlayingBefore = false;
                            play();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        //audio foucs
                        if (isPlaying()) {
                            pause();
                            // Set after pause(), because pause() clears the flag.
                            isPlayingBefore = true;
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        //loss auidos focus
                        if (isPlaying()) {
                            pause();
                            isPlayingBefore = true;
                        }
                        break;
                    default:
                        Log.e("Audio foucs not handled", "Foucs state " + foucsChange);

                }

            }
        };
    }

    private void startNotification(Notification notification) {
        // Makes the service foreground with the given notification; a fixed ID means each new
        // notification replaces the last one.
        startForeground(NOTIFICATION_ID, notification);
    }

}
