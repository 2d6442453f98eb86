package tv.athena.live.api.videoid

import tv.athena.live.streamaudience.model.LiveInfo

/**
 * Names the video a viewer player shows. A subclass says which lives belong to it (match); this
 * class keeps the lives found so far, so the player knows whether it has video to show.
 */
abstract class AbsVideoId {

    private val liveInfos = LinkedHashSet<LiveInfo>()

    abstract fun match(liveInfo: LiveInfo): Boolean

    @Synchronized
    fun hasVideo(): Boolean = liveInfos.any { it.hasVideo() }

    @Synchronized
    fun clearLiveInfos() = liveInfos.clear()

    @Synchronized
    fun addLiveInfos(added: Set<LiveInfo>?) {
        added?.let { liveInfos.addAll(it) }
    }

    /** The matching lives of [candidates] not held yet. */
    @Synchronized
    fun getLiveInfosToAdd(candidates: List<LiveInfo>): Set<LiveInfo> =
        candidates.filterTo(LinkedHashSet()) { match(it) && it !in liveInfos }

    /** Drops the held lives among [removed] and returns them. */
    @Synchronized
    fun removeLiveInfoIfNeeded(removed: List<LiveInfo>): Set<LiveInfo> {
        val found = removed.filterTo(LinkedHashSet()) { it in liveInfos }
        liveInfos.removeAll(found)
        return found
    }

    /** The matching lives of [updated] that are held (equal by identity fields, maybe with new streams). */
    @Synchronized
    fun getLiveInfosToUpdate(updated: List<LiveInfo>): Set<LiveInfo> =
        updated.filterTo(LinkedHashSet()) { match(it) && it in liveInfos }

    /** Puts the newer copies of the held lives in place of the old ones. */
    @Synchronized
    fun updateLiveInfos(updated: Set<LiveInfo>?) {
        if (updated.isNullOrEmpty()) return
        liveInfos.removeAll(updated)
        liveInfos.addAll(updated)
    }

    @Synchronized
    override fun toString(): String = "${javaClass.simpleName}(liveInfos=$liveInfos)"
}
