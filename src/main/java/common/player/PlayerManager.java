/*
 * Front end for playback: it keeps playlists keyed by ID, turns each command into an intent
 * carrying a PlayerService action and starts the service with it. Replies come back through the
 * BroadcastReceiverRepositories, which this object registers as its progress, state and
 * notification listener. Progress, track info, the playing flag, player state and error types are
 * pushed into BehaviorSubjects, so a new subscriber gets the latest value at once and then each
 * later one. The current track is held as a playlist ID plus a track ID, set by startPlaying or
 * loadTrack and read by toggle, isReady and getCurrentTrackPosition.
 */
package common.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.Player;

import common.player.broadcasts.BroadcastReceiverRepositories;
import common.player.broadcasts.ErrorListener;
import common.player.broadcasts.NotificationListener;
import common.player.broadcasts.ProgressListener;
import common.player.broadcasts.StateListener;
import common.player.entity.ErrorType;
import common.player.entity.PlayingProgress;
import common.player.entity.Playlist;
import common.player.entity.Track;
import common.player.entity.TrackInfo;
import common.player.notification.NotificationCreator;
import common.player.notification.PlayerNotificationAction;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class for managing playback according to PlayerCommand interface
 */

public class PlayerManager implements PlayerCommand, ProgressListener, StateListener, NotificationListener,
        PlayerRepository {

    /**
     * Shared instance handed out by getInstance; the constructor stays public, so other instances
     * can still be made.
     */
    private static PlayerManager instance;

    private final Context context;

    private HashMap<Integer, Playlist> playlists;
    private long trackId;
    private int playlistId;
    /**
     * Stays -1 until the first state broadcast reaches onStateChanged.
     */
    private int playerState = -1;
    private boolean isPlaying;
    private BehaviorSubject<PlayingProgress> progressSubject;
    private BehaviorSubject<TrackInfo> infoSubject;
    private BehaviorSubject<Boolean> playStateSubject;
    private BehaviorSubject<Integer> stateSubject;
    private BehaviorSubject<ErrorType> errorSubject;
    private BroadcastReceiverRepositories repositories;
    private int trackPosition;
    private CacheManager cacheManager;
    /**
     * Tracks most recently sent to the service for caching; handleCache diffs each new window
     * against this list.
     */
    private List<Track> cachedTracks;
    private NotificationCreator notificationCreator;


    @SuppressLint("UseSparseArrays")
    public PlayerManager(Context context) {
        this.context = context;
        // One neighbour on each side, so a window holds at most three tracks.
        cacheManager = new CacheManager(1);
        cachedTracks = new ArrayList<>();
        progressSubject = BehaviorSubject.create();
        infoSubject = BehaviorSubject.create();
        playStateSubject = BehaviorSubject.create();
        stateSubject = BehaviorSubject.create();
        errorSubject = BehaviorSubject.create();
        playlists = new HashMap<>();
        // Errors reach errorSubject through this inline listener, which forwards only the error
        // type; this object fills the other listener slots through the interfaces it implements.
        repositories = new BroadcastReceiverRepositories(context, new ErrorListener() {
            @Override
            public void onError(common.player.entity.Error error) {
                errorSubject.onNext(error.getType());
            }
        }, this, this, this);
        notificationCreator = new NotificationCreator(context);
    }

    /**
     * The check is not synchronized, and the context of the first call is kept for good; later
     * contexts are ignored.
     */
    public static PlayerManager getInstance(Context context) {
        if (instance == null)
            instance = new PlayerManager(context);
        return instance;
    }


    /**
     * Each command starts PlayerService with an action; if the service is already running, it just
     * receives the new intent.
     */
    private void sendPlay() {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_PLAY);
        context.startService(intent);
    }


    public void pause() {
        sendPause();
    }

    private void sendPause() {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_PAUSE);
        context.startService(intent);
    }


    /**
     * trackId is narrowed to int because the playlist lookup takes an int ID.
     */
    private int getPositionForID(Playlist playlist) {
        return playlist.getPositionForID((int) trackId);
    }

    @Override
    public void toggle() {
        // Decides from the flag last reported by the service, so the choice can lag behind the
        // real player.
        if (isPlaying()) {
            sendPause();
        } else {
            sendPlay();
        }
    }

    @Override
    public void toggle(int position, int playlistID) {
        try {
            // A track counts as the same only if both its ID and the playlist ID match; the same
            // track chosen in another playlist starts over through startPlaying.
            boolean isSameTrack = getTrackFromPlaylist(playlistID, position).getId() == trackId && this.playlistId == playlistID;
            if (isSameTrack) {
                if (isPlaying) {
                    sendPause();
                } else {
                    sendPlay();
                }
            } else {
                startPlaying(playlistID, position);
            }
        } catch (NullPointerException e) {
            // A playlist ID with no entry makes getPlaylistById return null; the resulting
            // NullPointerException is only logged.
            Log.d("Error", "track list not initialized.");
        }
    }

    private void startPlaying(int playlistID, int position) {
        try {
            // playlistId is assigned before the lookup, so a failed lookup still leaves the new
            // playlist ID in place.
            playlistId = playlistID;
            Track track = getTrackFromPlaylist(playlistID, position);
            trackId = track.getId();

            Intent intent = new Intent(context, PlayerService.class);
            intent.setAction(PlayerService.ACTION_PLAY_URI);
            intent.putExtra("uri", track.getMelodyUri());
            context.startService(intent);

            // Track info is published immediately, before the service has reported any state for
            // the new track.
            infoSubject.onNext(new TrackInfo(track.getTitle(), track.getSubtitle(),
                    (int) track.getId()));
        } catch (Exception e) {
            Log.d("Error", "&&&&");
        }
    }

    /**
     * Same steps as startPlaying, but with ACTION_LOAD_URI, so the track is prepared without
     * playing it.
     */
    public void loadTrack(int playlistID, int position) {
        try {
            playlistId = playlistID;
            Track track = getTrackFromPlaylist(playlistID, position);
            trackId = track.getId();

            Intent intent = new Intent(context, PlayerService.class);
            intent.setAction(PlayerService.ACTION_LOAD_URI);
            intent.putExtra("uri", track.getMelodyUri());
            context.startService(intent);

            infoSubject.onNext(new TrackInfo(track.getTitle(), track.getSubtitle(),
                    (int) track.getId()));
            // Pushed so that subscribers show the loaded track as not playing.
            playStateSubject.onNext(false);
        } catch (Exception e) {
            Log.d("Error", "&&&&");
        }
    }

    private Track getTrackFromPlaylist(int playlistID, int position) {
        // Throws NullPointerException for an unknown playlist ID, and IndexOutOfBoundsException
        // for a position outside the track list.
        return getPlaylistById(playlistID).getTracks().get(position);
    }


    public void removeTrack(int position) {
        // Always works on playlist 0; if no playlist 0 exists, this throws NullPointerException.
        getPlaylistById(0).removeTrack(position);
    }


    @Override
    public void addTracks(List<Track> trackArrayList, int playlistID) {
        Playlist playlist = getPlaylistById(playlistID);
        if (playlist == null) {
            // The first add to an unknown ID creates the playlist, passing playlistID for both the
            // first and the third argument.
            playlist = new Playlist(playlistID, new ArrayList<Track>(), playlistID);
            playlists.put(playlistID, playlist);
        }
        playlist.addTracks(trackArrayList);
    }

    @Override
    public void addTrack(Track track, int playlistID) {
        Playlist playlist = getPlaylistById(playlistID);
        if (playlist == null) {
            playlist = new Playlist(playlistID, new ArrayList<Track>(), playlistID);
            playlists.put(playlistID, playlist);
        }
        playlist.addTrack(track);
    }

    /**
     * An unknown ID is ignored; a known playlist is emptied but stays in the map.
     */
    @Override
    public void releaseTracks(int playlistID) {
        Playlist playlist = getPlaylistById(playlistID);
        if (playlist != null) {
            playlist.clear();
        }
    }

    private Playlist getPlaylistById(int id) {
        return playlists.get(id);
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public boolean isReady() {
        // Both IDs start at 0, so nothing is ready until a track with a positive ID in a playlist
        // with a positive ID is started or loaded.
        return playlistId > 0 && trackId > 0;
    }

    @Override
    public void onProgressUpdate(PlayingProgress progress) {
        progressSubject.onNext(progress);
    }

    /**
     * handleStateChanged runs first, so if it throws, playerState keeps its old value.
     */
    @Override
    public void onStateChanged(int state, boolean isPlaying) {
        handleStateChanged(state, isPlaying);
        playerState = state;
    }

    /**
     * Compares the new window with cachedTracks to find which URIs to add and which to release,
     * sends both to the service, then makes the new window current. With cacheSize 1, moving from
     * position 1 to 2 in a four-track list changes {0,2,1} to {1,3,2}: track 0 is released and
     * track 3 is added.
     */
    private void handleCache(List<Track> playlist, int position) {
        List<Track> cache = cacheManager.cache(position, playlist);
        List<Track> releaseCache = CacheManager.minus(cachedTracks, cache);
        List<Track> addCache = CacheManager.minus(cache, cachedTracks);
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_CACHE);
        intent.putParcelableArrayListExtra("uri", convertMelodyToUri(addCache));
        intent.putParcelableArrayListExtra("release", convertMelodyToUri(releaseCache));
        context.startService(intent);

        // The list is refilled in place rather than replaced.
        cachedTracks.clear();
        cachedTracks.addAll(cache);
    }

    private ArrayList<Uri> convertMelodyToUri(List<Track> tracks) {
        ArrayList<Uri> result = new ArrayList<>();
        // Keeps the order of the tracks, so the URI lists follow the order of the window.
        for (Track t : tracks) {
            result.add(t.getMelodyUri());
        }
        return result;
    }

    private void handleStateChanged(int state, boolean isPlaying) {
        // Compared with the old flag before it is overwritten, so playStateSubject emits only on a
        // change while stateSubject emits every state.
        if (isPlaying != isPlaying()) {
            playStateSubject.onNext(isPlaying);
        }
        this.isPlaying = isPlaying;
        stateSubject.onNext(state);
        switch (state) {
            case Player.STATE_IDLE:
            case Player.STATE_BUFFERING:
            case Player.STATE_READY:
            case Player.STATE_ENDED:
                break;
            // Any state outside ExoPlayer's four throws, after both subjects have already received
            // the values.
            default:
                throw new IllegalStateException("Wrong state");
        }
    }

    @Override
    public int getCurrentTrackPosition() {
        // Throws NullPointerException when no playlist is stored under the current playlistId.
        return getPositionForID(playlists.get(playlistId));
    }

    @Override
    public void onNotificationAction(PlayerNotificationAction action) {
        switch (action) {
            // NEXT and PREV have no action here; PLAY and PAUSE go straight to the service without
            // the same-track check used by toggle.
            case NEXT:
                break;
            case PREV:
                break;
            case PLAY:
                sendPlay();
                break;
            case PAUSE:
                sendPause();
                break;
            default:
                Log.d("Notification", "Undefined error");
                break;
        }
    }


    @Override
    public Disposable subscribeProgress(Consumer<PlayingProgress> progressListener) {
        // The caller owns the returned Disposable and must dispose it to stop receiving values.
        return progressSubject.subscribe(progressListener);
    }

    @Override
    public Disposable subscribeTrackInfo(Consumer<TrackInfo> trackInfoListener) {
        return infoSubject.subscribe(trackInfoListener);
    }

    @Override
    public Disposable subscribePlaying(Consumer<Boolean> consumer) {
        return playStateSubject.subscribe(consumer);
    }

    @Override
    public Disposable subscribePlayState(Consumer<Integer> playerStateListener) {
        return stateSubject.subscribe(playerStateListener);
    }

    @Override
    public Disposable subscribePlayerError(Consumer<ErrorType> playerErrorListener) {
        return errorSubject.subscribe(playerErrorListener);
    }

    @Override
    public void release() {
        // Receivers are unregistered before the service is told to release; no method of this
        // class registers them again, so later broadcasts no longer update the subjects.
        repositories.unregister();
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_RELEASE);
        context.startService(intent);
    }

    @Override
    public void stop() {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_STOP);
        context.startService(intent);
    }

    @Override
    public void seekTo(long position) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(PlayerService.ACTION_SEEK_TO);
        // The position is sent as a long under the "progress" extra.
        intent.putExtra("progress", position);
        context.startService(intent);
    }
}
