package tv.athena.live.api.liveinfo

import tv.athena.live.streamaudience.model.LiveInfo

/** Holds the lives the viewer currently knows of. */
interface LiveInfoListHolder {

    fun getLiveInfoList(): List<LiveInfo>

    fun add(addedList: List<LiveInfo>)

    fun removeLiveInfoSet(removedList: List<LiveInfo>)
}
