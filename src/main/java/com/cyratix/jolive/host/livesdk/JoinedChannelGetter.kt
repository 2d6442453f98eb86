/*
 * Supplies sub channels by querying the channel tree from ChannelManager.repository, and fails
 * when there is no repository or the query yields null.
 */
package com.cyratix.jolive.host.livesdk

import com.cyratix.jolive.baseapi.live.GetSubChannelsResult
import com.cyratix.jolive.baseapi.live.GetSubChannelsResultFailure
import com.cyratix.jolive.baseapi.live.SubChannelSource

class JoinedChannelGetter : SubChannelSource {
    override suspend fun getSubChannels(): GetSubChannelsResult {
        val repo = ChannelManager.repository
        if (repo != null) {
            // A null tree gets the same message as a missing repository, so callers cannot tell
            // the two cases apart.
            return repo.queryChannelTree() ?: GetSubChannelsResultFailure("not joined yet")
        }
        return GetSubChannelsResultFailure("not joined yet")
    }
}
