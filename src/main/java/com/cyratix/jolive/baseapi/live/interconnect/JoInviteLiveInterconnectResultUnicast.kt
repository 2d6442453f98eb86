package com.cyratix.jolive.baseapi.live.interconnect

import com.cyratix.jolive.baseapi.live.model.interconnect.JoUserInfo

/**
 * 邀请连线结果单播消息。
 *
 * @param timestamp 时间戳
 * @param isAccept 是否接受邀请
 * @param inviteeUserInfo 被邀请人信息（可能为 null）
 * @param inviteeSid 被邀请人 sid
 * @param inviteeSsid 被邀请人 ssid
 * @param interconnectBzType 连线业务类型
 * @param extend 附加信息
 * @param connectId 连麦 ID
 * @param liveAuthToken 房间授权 token
 * @param refuseType 拒绝类型
 */
data class JoInviteLiveInterconnectResultUnicast(
    val timestamp: Long,
    val isAccept: Boolean,
    val inviteeUserInfo: JoUserInfo?,
    val inviteeSid: String,
    val inviteeSsid: String,
    val interconnectBzType: Int,
    val extend: String,
    val connectId: String,
    val liveAuthToken: String,
    val refuseType: Int,
)
