/*
 * Pairs a user id with an interconnect business type code, as listed in
 * JoLiveRoomInfo.interconnectList.
 */
package com.cyratix.jolive.baseapi.live.info

data class JoInterconnectInfo(
    val uid: Long,
    val interconnectBzType: Int
) {
    override fun toString(): String {
        return "JoInterconnectInfo(uid=$uid, interconnectBzType=$interconnectBzType)"
    }
}
