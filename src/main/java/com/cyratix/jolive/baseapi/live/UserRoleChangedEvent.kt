package com.cyratix.jolive.baseapi.live

/**
 * 用户角色变化事件
 *
 * @property operateUid 操作者uid
 *
 * @property uid 被操作者uid
 *
 * @property operation 操作id
 *
 * @property currentRole 被操作者操作后的角色
 */
data class UserRoleChangedEvent(
    val operateUid: Long,
    val uid: Long,
    val operation: Int,
    val currentRole: ChannelUserYYRole
)
