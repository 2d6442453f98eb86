package com.cyratix.jolive.baseapi.live

/**
 * 频道用户基本信息
 *
 * @property uid 用户id
 *
 * @property name 用户名
 *
 * @property yyRole 用户在频道里的yy角色
 */
data class ChannelUserBasicInfo(
    val uid: Long,
    val name: String,
    val yyRole: ChannelUserYYRole
)
