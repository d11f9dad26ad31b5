/*
 * Declares the player's observable outputs: track info, progress, play state, errors, emptiness,
 * shuffle state and queue info. Callers pass an RxJava Consumer for each and keep the returned
 * Disposable to stop receiving updates.
 */
package kg.o.music.playerstaff

import common.player.entity.ErrorType
import common.player.entity.PlayingProgress
import common.player.entity.TrackInfo

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

interface PlayerRepository{
    fun subscribeTrackInfo(info : Consumer<TrackInfo>) : Disposable

    fun subscribeProgress(progress : Consumer<PlayingProgress>) : Disposable

    fun subscribePlayState(isPLaying : Consumer<Boolean>) : Disposable

    fun subscribeError(error : Consumer<ErrorType>) : Disposable

    fun subscribeEmpty(empty : Consumer<Boolean>) : Disposable

    fun subscribeShuffled(isShuffled : Consumer<Boolean>) : Disposable

    fun subscribeQueueInfo(info : Consumer<PlayerQueue.QueueInfo>) : Disposable

}
