package com.cyratix.jolive.baseapi.live

import androidx.lifecycle.LiveData
import com.cyratix.jolive.baseapi.state.ChannelStatus

/**
 * 直播间服务
 */
interface ChannelService {

    /**
     * LiveData hands observers only the latest value, so an observer that is inactive during
     * several status changes sees just the last one.
     */
    val channelState: LiveData<ChannelStatus>

    /**
     * 加入直播间
     *
     * @param sid 直播间顶级频道 SID
     *
     * @param subSid 直播间子频道 SID
     *
     * @param name 加入频道后输入框默认hint显示
     *
     * @param flag 是否在加入直播间后，展示直播间消息
     */
    suspend fun joinChannel(sid: Long, subSid: Long = 0L, name: String = "", flag: Boolean = false): JoinChannelResult

    /**
     * 离开直播间
     */
    fun leaveChannel()

    /**
     * 切换子频道
     *
     * @param subSid 变更后的子频道sid
     *
     * @param name 变更后输入框默认hint显示
     *
     * @param flag 切换子频道成功后，是否展示直播间消息
     */
    suspend fun changeSubChannel(subSid: Long, name: String = "", flag: Boolean = false): ChangeSubChannelResult
}
