/*
 * Room data contract: a suspend fetch keyed by sid and ssid, plus LiveData streams of room updates
 * and end events, all nullable.
 */
package com.cyratix.jolive.baseapi.live.info

import androidx.lifecycle.LiveData

interface LiveRoomSource {
    /**
     * 观察直播间信息变化
     */
    fun observeRoomInfo(): LiveData<JoLiveRoomInfo?>

    /**
     * 请求房间信息
     */
    suspend fun fetchRoomInfo(sid: String, ssid: String): JoLiveRoomInfo?

    /**
     *    end live message
     */

    fun observeEndLive(): LiveData<EndLiveData?>

}
