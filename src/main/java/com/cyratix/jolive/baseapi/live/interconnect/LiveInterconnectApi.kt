/*
 * Declares suspending link-mic operations whose outcomes come back as a Boolean or a sealed result
 * type, while listeners added here receive invites, invite results and update unicasts delivered
 * outside these calls.
 */
package com.cyratix.jolive.baseapi.live.interconnect

/**
 * 连线相关操作：邀请、取消邀请、接受、申请、重连数据，以及连线回调的注册。
 */
interface LiveInterconnectApi {


    /**
     * Cancels the invitation matched by inviteId and the inviter's ssid and sid; only a Boolean is
     * returned, so no error code reaches the caller.
     */
    suspend fun cancelInvite(
        inviteId: Long,
        inviterSsid: String,
        inviterSid: String,
        cancelType: Int,
    ): Boolean


    /**
     * 发起连线邀请。
     *
     * @param inviteeSid 被邀请人 sid
     * @param inviteeSsid 被邀请人 ssid
     * @param interconnectBzType 连线业务类型
     * @param timeoutSeconds 邀请超时时间（秒）
     * @param mediaType 音视频类型
     */
    suspend fun inviteLinkMic(
        inviterSsid: String,
        inviterSid: String,
        inviteeSid: String,
        inviteeSsid: String,
        interconnectBzType: Int,
        timeoutSeconds: Long,
        mediaType: Int,
    ): Boolean

    /**
     * Callers must branch on the sealed result: JoAcceptLinkMicSuccess carries the room's
     * liveAuthToken, while JoAcceptLinkMicFailure carries an error code, a nullable message and
     * throwable, and max and min values.
     */
    suspend fun acceptLinkMic(
        roomId: String,
        sid: String,
        interconnectBzType: Int,
        inviteId: Long,
    ): JoAcceptLinkMicResult






    /**
     * 重新连接后获取连线业务数据（如 liveAuthToken）。
     */
    suspend fun fetchReconnectData(
        liveRoomNo: String,
        anchorUid: String,
        interconnectBusinessType: Int,
    ): ReconnectData



    /**
     * 申请连线。
     */
    suspend fun applyLinkMic(roomId: String,
                             sid: String,inviteId: Long,isCancelInvite: Boolean

    ): ApplyLinkMicResult


    // --- 回调注册 ---

    /** 注册连线相关回调，用于在邀请/结果/更新/结束时接收通知。 */
    fun addInterconnectListener(listener: InterconnectListener)

    /** 取消注册连线相关回调。 */
    fun removeInterconnectListener(listener: InterconnectListener)
}
