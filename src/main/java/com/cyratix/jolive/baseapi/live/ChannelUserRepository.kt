package com.cyratix.jolive.baseapi.live

/**
 * 频道内用户信息仓库
 */
interface ChannelUserRepository {

    /**
     * 批量查询频道用户的基本信息
     *
     * @param userIds 用户Id集合
     *
     * @return 查询结果
     */
    suspend fun fetchUserInfos(userIds: List<Long>): List<ChannelUserBasicInfo>?

    /**
     * 添加(频道内)用户角色变化监听器
     *
     * @param listener 用户角色变化监听器
     */
    fun addRoleChangedListener(listener: (UserRoleChangedEvent) -> Unit)
}
