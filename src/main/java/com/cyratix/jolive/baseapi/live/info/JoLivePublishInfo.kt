/*
 * Pairs a user id with a publish type code; JoLiveRoomInfo keeps a list of these.
 */
package com.cyratix.jolive.baseapi.live.info

data class JoLivePublishInfo(
    val uid: Long,
    val publishType: Int
) {
    override fun toString(): String {
        return "JoLivePublishInfo(uid=$uid, publishType=$publishType)"
    }
}
