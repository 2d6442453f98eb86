package com.cyratix.jolive.baseapi.live.interconnect

import com.cyratix.jolive.baseapi.live.model.interconnect.JoUserInfo

/**
 * 收到连麦邀请单播消息。
 *
 * @param timestamp 时间戳
 * @param inviterUserInfo 邀请人信息（可能为 null）
 * @param inviterSid 邀请人 sid
 * @param inviterSsid 邀请人 ssid
 * @param isCancelInvite 是否取消邀请
 * @param interconnectBzType 连线业务类型
 * @param inviteType 邀请业务类型
 * @param timeoutSeconds 邀请超时时间（秒）
 * @param extend 附加信息
 * @param liveBzType 房间业务类型
 * @param mediaType 音视频类型
 * @param inviteId 邀请 ID
 * @param cancelType 取消邀请类型
 * @param connectId 连麦 ID
 */
data class JoInviteLiveInterconnectUnicast(
    val timestamp: Long,
    val inviterUserInfo: JoUserInfo?,
    val inviterSid: String,
    val inviterSsid: String,
    val isCancelInvite: Boolean,
    val interconnectBzType: Int,
    val inviteType: Int,
    val timeoutSeconds: Int,
    val extend: String,
    val liveBzType: Int,
    val mediaType: Int,
    val inviteId: Long,
    val cancelType: Int,
    val connectId: String
)
