/*
 * Keeps a melody queue and an underlying common.player.PlayerManager in step, and republishes the
 * player's callbacks to subscribers through BehaviorSubjects. Callers add or replace melodies.
 * Each melody becomes a Track and goes into both the queue and the inner player, so queue
 * positions double as the player's track indices. Progress and state callbacks feed back into the
 * queue: an ended track, or a user without a login passing the time limit, advances to the next
 * melody. Every queue change finishes with notifyQueueInfo, which republishes emptiness and queue
 * details.
 */
package kg.o.music.playerstaff

import android.content.Context
import android.net.Uri
import android.text.format.DateUtils

import com.google.android.exoplayer2.Player

import common.player.entity.ErrorType
import common.player.entity.PlayingProgress
import common.player.entity.Track
import common.player.entity.TrackInfo

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

import kg.o.music.NurtelecomApplication
import kg.o.music.data.repositories.PreferencesRepositoryImpl
import kg.o.music.domain.global.models.Album
import kg.o.music.domain.global.models.Artist
import kg.o.music.domain.global.models.Compilation
import kg.o.music.domain.global.models.Melody
import kg.o.music.domain.global.models.Playlist
import kg.o.music.domain.global.models.Tag
import kg.o.music.presentation.utils.AppUtils

/**
 * The constructor is private, so instances come only through the companion object, which is built
 * from this constructor reference.
 */
class PlayerManager private constructor(context: Context) : PlayerRepository, PlayerAction {
    /**
     * Indices passed to this player are queue positions, so its track list must stay in the same
     * order as the queue's melody list.
     */
    private var playerManager: common.player.PlayerManager

    private val queue = PLayerQueueImpl()
    // Users without a login only get this much of each track
    private val DURATION_UNAUTHORIZED = 40 * DateUtils.SECOND_IN_MILLIS

    /**
     * BehaviorSubjects replay their latest value to each new subscriber, so late subscribers still
     * get the current progress, state and queue info.
     */
    private val progressSubject = BehaviorSubject.create<PlayingProgress>()
    private val infoQueueSubject = BehaviorSubject.create<PlayerQueue.QueueInfo>()
    private val infoTrackSubject = BehaviorSubject.create<TrackInfo>()
    private val playStateSubject = BehaviorSubject.create<Boolean>()
    private val emptySubject = BehaviorSubject.create<Boolean>()
    private val errorSubject = BehaviorSubject.create<ErrorType>()
    private val shuffledSubject = BehaviorSubject.create<Boolean>()

    /**
     * This repository is built from the application's context rather than the constructor's
     * context.
     */
    private val preferencesRepository = PreferencesRepositoryImpl(NurtelecomApplication.context)

    init {
        playerManager = common.player.PlayerManager(context)

        subscribePlayer()
    }

    private fun subscribePlayer() {
        playerManager.subscribeTrackInfo(Consumer { t -> infoTrackSubject.onNext(t) })
        playerManager.subscribePlaying(Consumer { t -> playStateSubject.onNext(t) })
        // Example: a tick at 40 * 1000 = 40000 ms while isLoginSimple() is false jumps to the next
        // queued melody, or pauses when there is none; the tick is still published below either
        // way.
        playerManager.subscribeProgress(Consumer { progress ->
            if (progress.progress >= DURATION_UNAUTHORIZED && !preferencesRepository.isLoginSimple())
                if (queue.hasNext()) {
                    nextTrack()
                } else {
                    playerManager.pause()
                }

            progressSubject.onNext(progress)
        })
        playerManager.subscribePlayState(Consumer { t -> handleStateUpdate(t) })
        // A player error also publishes false as the play state, so subscribers stop showing
        // playback.
        playerManager.subscribePlayerError(Consumer { t ->
            errorSubject.onNext(t)
            playStateSubject.onNext(false)
        })
    }

    /**
     * Only STATE_ENDED acts; idle, buffering and ready are accepted and ignored, and any other
     * value throws.
     */
    private fun handleStateUpdate(state: Int) {
        when (state) {
            Player.STATE_IDLE -> {

            }
            Player.STATE_BUFFERING -> {

            }
            Player.STATE_READY -> {

            }
            // 4 means the current track has finished
            Player.STATE_ENDED -> {
                if (queue.hasNext()) {
                    nextTrack()
                } else
                    playStateSubject.onNext(false)
            }
            else -> throw IllegalStateException("Wrong state")
        }
    }

    val isShufled: Boolean
        get() = queue.isShuffled()

    val isRepeated: Boolean
        get() = queue.isRepeated()

    fun hasNext(): Boolean = queue.hasNext()

    fun hasPrev(): Boolean = queue.hasPrev()

    /**
     * Moves the queue's current position to the melody before toggling the inner player at that
     * same index, keeping both in step.
     */
    override fun toggleMelody(melody: Melody) {
        val position = queue.getPositionForTrack(melody)
        queue.setCurrentTrackPosition(position)
        playerManager.toggle(position, 0)
    }

    /**
     * Same lookup as toggleMelody, but calls loadTrack instead of toggle.
     */
    override fun setMelody(melody: Melody) {
        val position = queue.getPositionForTrack(melody)
        queue.setCurrentTrackPosition(position)
        playerManager.loadTrack(position, 0)
    }

    override fun toggleMelody() {
        playerManager.toggle()
    }

    override fun seekTo(position: Long) {
        playerManager.seekTo(position)
    }

    /**
     * Melodies already in the queue, matched by marketplace id as the queue matches them, are
     * ignored. The first melody added to an empty queue becomes position 0 and is loaded. Later
     * melodies are only appended.
     */
    fun addTrack(melody: Melody) {
        if (queue.melodyInQueue(melody.melodyMarkerplaceId))
            return

        val track = Track(
            Uri.parse(AppUtils.appendMusicUrl(melody.mp3Path)),
            melody.id,
            melody.title,
            melody.artistTitle
        )

        // For an empty queue the first melody is also made current and loaded; setMelody looks it
        // up again and finds position 0.
        if (queue.allMelodies.isEmpty()) {
            queue.addTrack(melody)
            queue.setCurrentTrackPosition(0)
            playerManager.addTrack(track, 0)
            setMelody(queue.allMelodies[0])
        } else {
            queue.addTrack(melody)
            playerManager.addTrack(track, 0)
        }

        notifyQueueInfo()
    }

    /**
     * Melodies whose marketplace ids are already queued are dropped first, so adding the same list
     * twice adds nothing the second time.
     */
    fun addAdditionalTracks(tracks: List<Melody>) {
        // Copies the list so the filtering below never changes the caller's list; the iterator's
        // remove drops entries while walking.
        val melodies = tracks.toMutableList()

        melodies.iterator().run {
            while (hasNext())
                if (queue.melodyInQueue(next().melodyMarkerplaceId))
                    remove()
        }

        // In both branches the queue and the player get the same filtered list in the same order,
        // so their positions stay aligned.
        if (queue.allMelodies.isEmpty()) {
            queue.addTracksToEnd(melodies)
            queue.setCurrentTrackPosition(0)
            playerManager.addTracks(melodies.map {
                Track(
                    Uri.parse(AppUtils.appendMusicUrl(it.mp3Path)),
                    it.id,
                    it.title,
                    it.artistTitle
                )
            }, 0)
            setMelody(queue.allMelodies[0])
        } else {
            playerManager.addTracks(melodies.map {
                Track(
                    Uri.parse(AppUtils.appendMusicUrl(it.mp3Path)),
                    it.id,
                    it.title,
                    it.artistTitle
                )
            }, 0)
            queue.addTracksToEnd(melodies)
        }

        notifyQueueInfo()
    }

    /**
     * Replaces the whole queue as a common queue, but sets no current position and loads nothing.
     */
    fun addTracks(melodies: List<Melody>) {
        clearSilent()
        queue.addTracksToCommonQueue(melodies)

        playerManager.releaseTracks(0)
        playerManager.addTracks(melodies.map {
            Track(
                Uri.parse(AppUtils.appendMusicUrl(it.mp3Path)),
                it.id,
                it.title,
                it.artistTitle
            )
        }, 0)

        notifyQueueInfo()
    }

    /**
     * Replaces the queue and the player's tracks and attaches the source description; playback is
     * not started here.
     */
    private fun initTrackQueue(list: List<Melody>, queueInfo: PlayerQueue.QueueInfo) {
        clearSilent()
        queue.addTracks(list, queueInfo)

        playerManager.releaseTracks(0)
        playerManager.addTracks(list.map {
            Track(
                Uri.parse(AppUtils.appendMusicUrl(it.mp3Path)),
                it.id,
                it.title,
                it.artistTitle
            )
        }, 0)

        notifyQueueInfo()
    }

    /**
     * Called after every queue change so the empty flag and queue details reach subscribers
     * together.
     */
    private fun notifyQueueInfo() {
        emptySubject.onNext(queue.getQueueSize() == 0)
        infoQueueSubject.onNext(queue.queueInfo)
    }

    fun addArtistTrack(list: List<Melody>, artist: Artist) {
        initTrackQueue(
            list, PlayerQueue.QueueInfo(
                artist.id, artist.title, artist.title,
                artist.melodiesAmount, QueueSource.ARTIST
            )
        )
    }

    fun addTagTrack(list: List<Melody>, tag: Tag) {
        initTrackQueue(
            list, PlayerQueue.QueueInfo(
                tag.id, tag.title, tag.title,
                tag.melodiesAmount, QueueSource.TAG
            )
        )
    }

    /**
     * Unlike the other sources, the count here is the size of the list passed in.
     */
    fun addCustomQueueTrack(list: List<Melody>, id: Long, title: String, subtitle: String) {
        initTrackQueue(
            list, PlayerQueue.QueueInfo(
                id, title, subtitle,
                list.size, QueueSource.CUSTOM_QUEUE
            )
        )
    }

    fun addAlbumTrack(list: List<Melody>, album: Album) {
        initTrackQueue(
            list, PlayerQueue.QueueInfo(
                album.id, album.title, album.title,
                album.melodiesAmount, QueueSource.ALBUM
            )
        )
    }

    fun addPlaylistTrack(list: List<Melody>, playlist: Playlist) {
        initTrackQueue(
            list, PlayerQueue.QueueInfo(
                playlist.id, playlist.title, playlist.title,
                playlist.trackCount, QueueSource.COMPILATION
            )
        )
    }

    fun addCompilationTrack(list: List<Melody>, compilation: Compilation) {
        initTrackQueue(
            list, PlayerQueue.QueueInfo(
                compilation.id, compilation.title, compilation.title,
                compilation.melodiesAmount, QueueSource.COMPILATION
            )
        )
    }

    /**
     * The removal index is read before the queue changes and is then used for the player, so both
     * drop the same position.
     */
    fun removeTrack(melody: Melody) {
        with(queue.allMelodies) {
            var melodyToPlay: Melody? = null
            val index = queue.getPositionForTrack(melody)

            // A melody that is not queued is ignored and nothing is published.
            if (index == -1)
                return

            // Only removing the playing melody moves playback: to the next one, or to the
            // previous one when it is the last.
            if (queue.currentTrack!!.id == melody.id) {
                melodyToPlay = if (index == size - 1) queue.prevTrack() else queue.nextTrack()
            }

            queue.removeTrack(melody)
            playerManager.removeTrack(index)
            melodyToPlay?.let {
                toggleMelody(it)
            }
            notifyQueueInfo()
        }
    }

    /**
     * Returns the queue's new shuffle state and also publishes it; repeat() below publishes
     * nothing.
     */
    fun shuffle() = queue.shuffle().also { shuffledSubject.onNext(it) }

    fun repeat() = queue.repeat()

    /**
     * Stops playback before emptying the queue and the player's tracks, then publishes an empty
     * queue.
     */
    fun clear() {
        playerManager.stop()
        queue.clear()
        playerManager.releaseTracks(0)

        notifyQueueInfo()
    }

    /**
     * Empties only the queue: no stop, no player release and no notification. Callers do the
     * release and notify themselves.
     */
    private fun clearSilent() {
        queue.clear()
    }

    /**
     * A null from the queue means there is no next melody, and nothing happens.
     */
    fun nextTrack() {
        queue.nextTrack()?.let {
            toggleMelody(it)
        }
    }

    fun prevTrack() {
        queue.prevTrack()?.let {
            toggleMelody(it)
        }
    }

    val queueMelodies: List<Melody>
        get() = queue.allMelodies

    val queueName: String
        get() = queue.queueTitle

    val currentTrack: Melody?
        get() = queue.currentTrack

    fun getTrackForId(id: Long) = queue.getMelodyForId(id)

    fun melodyInQueue(id: Long) = queue.melodyInQueue(id)

    /**
     * True only for a non-common queue with matching source id and at least one melody; the id is
     * compared whatever kind of source built the queue.
     */
    fun albumInQueue(id: Long): Boolean {
        return !queue.isCommonQueue()
                && queue.queueInfo.id == id
                && queue.allMelodies.isNotEmpty()
    }

    /**
     * Each subscribe call returns a Disposable that the caller must dispose to stop receiving
     * values.
     */
    override fun subscribeProgress(progress: Consumer<PlayingProgress>): Disposable =
        progressSubject.subscribe(progress)

    override fun subscribePlayState(isPLaying: Consumer<Boolean>): Disposable =
        playStateSubject.subscribe(isPLaying)

    override fun subscribeQueueInfo(info: Consumer<PlayerQueue.QueueInfo>): Disposable = infoQueueSubject.subscribe(info)

    override fun subscribeTrackInfo(info: Consumer<TrackInfo>): Disposable = infoTrackSubject.subscribe(info)

    override fun subscribeEmpty(empty: Consumer<Boolean>): Disposable = emptySubject.subscribe(empty)

    override fun subscribeError(error: Consumer<ErrorType>): Disposable = errorSubject.subscribe(error)

    override fun subscribeShuffled(isShuffled: Consumer<Boolean>): Disposable = shuffledSubject.subscribe(isShuffled)

    companion object : SingletonHolder<PlayerManager, Context>(::PlayerManager)
}
