/*
 * Answers user-info lookups and role-change subscriptions by delegating to
 * ChannelManager.repository, which may be null.
 */
package com.cyratix.jolive.host.livesdk

import com.cyratix.jolive.baseapi.live.ChannelUserBasicInfo
import com.cyratix.jolive.baseapi.live.ChannelUserRepository
import com.cyratix.jolive.baseapi.live.UserRoleChangedEvent

class ChannelUserInfoFetcher : ChannelUserRepository {
    override suspend fun fetchUserInfos(uids: List<Long>): List<ChannelUserBasicInfo>? {
        // With no repository this returns null, which callers must handle apart from an empty
        // list.
        return ChannelManager.repository?.queryUserInfos(uids)
    }

    override fun addRoleChangedListener(listener: (UserRoleChangedEvent) -> Unit) {
        ChannelManager.repository?.setUserRoleChangedListener(listener)
    }
}
