/*
 * Holds why a live broadcast ended, as delivered by LiveRoomSource.observeEndLive.
 */
package com.cyratix.jolive.baseapi.live.info

/**
 *  end live  reason
 *
 */
data class EndLiveData(
    //结束类型
    val endLiveType: Int,
    val uid: Long,

    val sid :String,
    val ssid:String,
    //结束原因
    val reason :String,
    //拓展字段
    val extend :String

) {
    /**
     * Prints every field, so log lines show the full end reason.
     */
    override fun toString(): String {
        return "EndLiveData(endLiveType=$endLiveType, uid=$uid, sid=$sid, ssid=$ssid, reason=$reason, extend=$extend)"
    }
}
