package com.cyratix.jolive.baseapi.live.model.interconnect

/**
 * 用户信息实体类
 * @property uid 用户id
 * @property nickName 昵称
 * @property avatarUrl 头像
 * @property gender 性别
 * @property birthday 生日
 * @property extend 扩展字段
 */
data class JoUserInfo(
    val uid: Long,
    val nickName: String?,
    val avatarUrl: String?,
    val gender: Int,
    val birthday: Long,
    val extend: String?

)
