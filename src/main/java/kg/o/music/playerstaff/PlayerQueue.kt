package kg.o.music.playerstaff

import kg.o.music.domain.global.models.Melody

interface PlayerQueue{

    val queueTitle :String

    val queueInfo :QueueInfo

    /**
     * Equality compares only id, so two infos with the same id but different titles or counts are
     * equal, and so does the hash code.
     */
    data class QueueInfo(
        val id : Long,
        val title : String,
        val subtitle : String,
        val trackCount : Int,
        val source : QueueSource
    ){
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as QueueInfo

            if (id != other.id) return false

            return true
        }

        override fun hashCode(): Int {
            return id.hashCode()
        }
    }

    fun addTrack(track : Melody)

    fun addTracks(tracks: List<Melody>,info : QueueInfo)

    fun addTracksToEnd(tracks: List<Melody>)

    fun nextTrack() : Melody?

    fun setCurrentTrackPosition(position: Int)

    fun getMelodyForId(id: Long) : Melody?

    fun getPositionForTrack(melody: Melody) : Int

    fun prevTrack() :Melody?

    fun clear()

    fun shuffle() :Boolean

    fun getQueueSize(): Int

    fun removeTrack(melody: Melody)

}
