/*
 * Declares queries over the live channel info the audience has subscribed to: the full LiveInfo
 * list, video and audio presence, the video stream count, and link-mic type checks. It also offers
 * a switch that forces subscription to 264 streams and lets callers register
 * VideoCountChangeListener observers.
 */
package tv.athena.live.api.liveinfo

import tv.athena.live.api.liveinfo.listener.VideoCountChangeListener
import tv.athena.live.streamaudience.model.LiveInfo

interface ILiveInfoApi {

    /**
     * 强制订阅264流
     *
     */
    fun forceFetch264Stream(enabled: Boolean)

    /**
     * Pair each call with removeVideoCountChangeListener using the same listener instance.
     */
    fun addVideoCountChangeListener(listener: VideoCountChangeListener)

    fun removeVideoCountChangeListener(listener: VideoCountChangeListener)

    fun getLiveInfoList(): List<LiveInfo>

    /**
     * 是否含有除主播外的连麦
     * @param type 连麦类型
     */
    fun containsLianMaiType(type: Int): Boolean

    /**
     * 是否订阅到了主播的频道信息，并包含视频信息
     */
    fun hasVideo(): Boolean

    /**
     * 是否订阅到了指定uid的频道信息，并包含视频信息
     *
     */
    fun hasVideo(uid: Long): Boolean

    /**
     * 是否订阅到了主播的频道信息，并包含音频信息
     */
    fun hasAudio(): Boolean

    /**
     * 获取当前直播间所有视频流数量
     */
    fun getVideoCount(): Int
}
