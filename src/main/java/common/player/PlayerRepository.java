/*
 * Read side of the player: each method attaches a consumer to one stream (progress, track info,
 * playing flag, player state or error type) and returns the Disposable that detaches it.
 */
package common.player;

import common.player.entity.ErrorType;
import common.player.entity.PlayingProgress;
import common.player.entity.TrackInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public interface PlayerRepository {
    Disposable subscribeProgress(Consumer<PlayingProgress> progressListener);

    Disposable subscribeTrackInfo(Consumer<TrackInfo> trackInfoListener);

    Disposable subscribePlaying(Consumer<Boolean> consumer);

    Disposable subscribePlayState(Consumer<Integer> playerStateListener);

    Disposable subscribePlayerError(Consumer<ErrorType> playerErrorListener);
}
