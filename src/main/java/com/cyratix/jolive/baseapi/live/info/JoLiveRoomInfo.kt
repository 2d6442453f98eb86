/*
 * Snapshot of a live room as two lists, publishers and interconnected users, returned by
 * LiveRoomSource.
 */
package com.cyratix.jolive.baseapi.live.info

/**
 * 直播间结构
 */
data class JoLiveRoomInfo(
    val publishList: List<JoLivePublishInfo>,
    val interconnectList: List<JoInterconnectInfo>
) {
    override fun toString(): String {
        return "JoLiveRoomInfo(publishList=$publishList, interconnectList=$interconnectList)"
    }
}
