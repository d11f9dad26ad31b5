/*
 * Holds the player's melodies, an index list giving play order, and a current position that is a
 * slot in that index list. Every building call rebuilds melodiesIndex as 0 until size. shuffle
 * permutes the index list with the current track kept first, and sorting it restores the original
 * order. nextTrack and prevTrack read the neighbouring slots and move currentPosition only when
 * repeat wraps, so callers advance it through setCurrentTrackPosition.
 */
package kg.o.music.playerstaff

import kg.o.music.NurtelecomApplication
import kg.o.music.R
import kg.o.music.domain.global.models.Melody
import kg.o.music.playerstaff.PlayerQueue.QueueInfo
import kg.o.music.presentation.mvp.global.AndroidResourceManager

class PLayerQueueImpl : PlayerQueue {

    /**
     * Appending switches to common mode, so queueTitle becomes a track count instead of the
     * QueueInfo title.
     */
    override fun addTrack(track: Melody) {
        melodies.add(track)
        commonQueueMode = true
        isInit = true
        recalculateIndexList()
    }

    fun addTracksToCommonQueue(tracks: List<Melody>) {
        melodies.addAll(tracks)
        isInit = true
        commonQueueMode = true
        recalculateIndexList()
    }

    /**
     * Unlike addTrack, this leaves common mode and isInit as they were.
     */
    override fun addTracksToEnd(tracks: List<Melody>) {
        melodies.addAll(tracks)
        recalculateIndexList()
    }

    override fun addTracks(tracks: List<Melody>, info: QueueInfo) {
        initQueue(tracks, info)
    }

    override fun removeTrack(melody: Melody) {
        // If the id occurs more than once, index ends at the last occurrence, because forEach
        // overwrites it; for ids [5,7,5], removing 5 gives index 2.
        val tracks = melodies.filter { it.id == melody.id }
        var index = -1
        tracks.forEach { index = melodies.indexOf(it) }
        if (index == -1) return
        // The current position follows its melody when one before it goes, and steps back when
        // the last melody, being the current one, goes.
        if (index < currentPosition || index == currentPosition && index == melodies.size - 1 && index > 0) {
            // Example: with four melodies and current 2, removing index 0 gives 1; with current 3,
            // removing index 3 gives 2.
            currentPosition--
        }
        // The position is adjusted before removal because the check above reads melodies.size
        // before it shrinks.
        removeTrackFromQueue(index)
        recalculateIndexList()
    }

    private fun removeTrackFromQueue(position: Int) {
        melodies.removeAt(position)
        // Drops the entry whose value equals position, not the entry at that slot; the caller
        // rebuilds the list afterwards.
        val indexes = melodiesIndex.iterator()
        while (indexes.hasNext()) {
            val i = indexes.next()
            if (i == position) {
                indexes.remove()
                break
            }
        }
    }

    override fun shuffle(): Boolean {
        if (isShuffled) {
            // Turning shuffle off maps the slot back to its list index before sorting, so the same
            // melody stays current: order [2,0,1] with current 0 gives 2.
            currentPosition = melodiesIndex[currentPosition]
            melodiesIndex.sort()
        } else {
            shuffleIndex(melodiesIndex)
            // The current track was moved to slot 0 by shuffleIndex.
            currentPosition = 0
        }

        isShuffled = !isShuffled

        return isShuffled
    }

    fun repeat() {
        isRepeatMode = !isRepeatMode
    }

    fun isShuffled() = isShuffled

    fun isRepeated() = isRepeatMode

    /**
     * In repeat mode a neighbour is always reported; otherwise this is true while a slot follows
     * currentPosition.
     */
    fun hasNext(): Boolean {
        if (isRepeatMode) return true
        return currentPosition + 1 < melodies.size
    }

    fun hasPrev(): Boolean {
        if (isRepeatMode) return true
        return currentPosition != 0
    }

    private fun shuffleIndex(list: MutableList<Int>) {
        list.shuffle()
        var currentIndex: Int = -1

        // Searches backwards for the slot holding currentPosition, and nextIndex after previous()
        // is that slot; for [3,0,2,1] with current 2, the slot is 2, and the swap gives [2,0,3,1].
        var iterator = list.listIterator(list.size)
        while (iterator.hasPrevious()) {
            val i = iterator.previous()
            if (currentPosition == i) {
                currentIndex = iterator.nextIndex()
                break
            }
        }
        // Stays -1 for an empty list, and the shuffled order is then left as it is.
        if (currentIndex != -1) {
            val temp = list[currentIndex]
            list[currentIndex] = list[0]
            list[0] = temp
        }
    }

    fun isCommonQueue(): Boolean {
        return commonQueueMode
    }

    /**
     * Shuffle, repeat and currentPosition are not reset here.
     */
    override fun clear() {
        melodies.clear()
        melodiesIndex.clear()
        isInit = false
        commonQueueMode = false
        currentQueueInfo = QueueInfo(-1L, "Stub", "Stub",
                0, QueueSource.COMMON)
    }

    /**
     * Three melodies give [0,1,2], whatever order was there before.
     */
    private fun recalculateIndexList() {
        melodiesIndex.clear()
        melodies.forEachIndexed { index, track ->
            melodiesIndex.add(index)
        }
    }

    /**
     * Placeholder until addTracks supplies real info.
     */
    private var currentQueueInfo: QueueInfo = QueueInfo(-1L, "Stub", "Stub",
            0, QueueSource.COMMON)
    private var currentPosition: Int = 0
    private var isInit: Boolean = false

    private var commonQueueMode: Boolean = false

    /**
     * Returns the following melody without moving currentPosition, except that with repeat on at
     * the last slot it wraps to slot 0 and moves there.
     */
    override fun nextTrack(): Melody? {
        return when {
            isRepeatMode && currentPosition + 1 == melodies.size -> {
                currentPosition = 0
                melodies[melodiesIndex[currentPosition]]
            }
            isShuffled -> if (currentPosition + 1 < melodies.size) melodies[melodiesIndex[currentPosition + 1]] else null
            else -> if (currentPosition + 1 < melodies.size) melodies[currentPosition + 1] else null
        }
    }

    override fun prevTrack(): Melody? {

        return when {
            // Mirrors nextTrack: with repeat on at slot 0, it wraps to the last slot.
            isRepeatMode && currentPosition == 0 -> {
                currentPosition = melodies.size - 1
                melodies[melodiesIndex[currentPosition]]
            }
            isShuffled -> if (currentPosition > 0) melodies[melodiesIndex[currentPosition - 1]] else null
            else -> if (currentPosition > 0) melodies[currentPosition - 1] else null
        }
    }

    override fun getQueueSize() = melodies.size


    /**
     * When shuffled, position is a list index and is turned into the slot holding it: order
     * [2,0,1] with position 0 gives slot 1.
     */
    override fun setCurrentTrackPosition(position: Int) {
        if (isShuffled) {
            melodiesIndex.forEachIndexed { index, value ->
                if (value == position) {
                    currentPosition = index
                    return
                }
            }
            // Reached only when no slot holds position.
            currentPosition = melodiesIndex[position]
        } else {
            currentPosition = position
        }
    }


    private var isShuffled: Boolean = false
    private var isRepeatMode: Boolean = false
    private val melodies = mutableListOf<Melody>()
    private val melodiesIndex = mutableListOf<Int>()

    /**
     * Clears shuffle but keeps repeat mode and currentPosition.
     */
    private fun initQueue(tracks: List<Melody>, info: QueueInfo) {
        commonQueueMode = false
        isShuffled = false
        isInit = true
        melodies.clear()
        melodies.addAll(tracks)
        currentQueueInfo = info
        recalculateIndexList()
    }

    override val queueInfo get() = currentQueueInfo

    override fun getPositionForTrack(melody: Melody): Int {
        // Matches with equals, unlike removeTrack and getMelodyForId, which compare ids.
        return melodies.indexOf(melody)
    }

    private val resourceManager = AndroidResourceManager(NurtelecomApplication.context)
    override val queueTitle: String get() {
        // In common mode the title is a pluralised count of the tracks; otherwise it is the title
        // from the QueueInfo given to addTracks.
        return if (commonQueueMode) resourceManager.getPluralString(R.plurals.title_tracks_count, melodies.size)
        else currentQueueInfo.title
    }

    override fun getMelodyForId(id: Long): Melody? {
        val melodies = melodies.filter {
            it.id == id
        }
        val iterator = melodies.iterator()
        // Returns the first melody with that id, or null.
        if (iterator.hasNext()) return iterator.next()
        return null
    }

    /**
     * toList returns a copy, so callers cannot change the queue through it.
     */
    val allMelodies get() = melodies.toList()

    val currentTrack: Melody? get() {
        // Maps the current slot to a list index through melodiesIndex.
        if (melodies.isNotEmpty()) return melodies[melodiesIndex[currentPosition]]
        return null
    }

    fun melodyInQueue(id: Long): Boolean {
        if (melodies.isNotEmpty()) melodies.forEach {
            // Matches melodyMarkerplaceId rather than id, as the other lookups use.
            if (id == it.melodyMarkerplaceId) return true
        }
        return false
    }
}
