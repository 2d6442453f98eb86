package com.cyratix.jolive.baseapi.live.interconnect

/**
 * 连线相关回调：邀请到达、邀请结果、连线更新、连线结束。
 * 用于业务层在连线生命周期内接收通知并刷新 UI 或执行逻辑。
 */
interface InterconnectListener {

    /** 收到邀请连线单播 */
    fun onInviteReceived(invite: JoInviteLiveInterconnectUnicast)

    /** 收到邀请结果单播 */
    fun onInviteResultReceived(result: JoInviteLiveInterconnectResultUnicast)

    /** 收到连线更新 */
    fun onInterconnectUpdate(update: JoLiveInterconnectUpdate)

    /** 收到连线结束更新 */
    fun onInterconnectUpdateEnd(update: JoLiveInterconnectUpdate)
}
