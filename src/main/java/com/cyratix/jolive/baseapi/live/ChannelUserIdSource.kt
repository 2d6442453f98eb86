/*
 * Exposes the on-mic users' ids as an observable set, without duplicates.
 */
package com.cyratix.jolive.baseapi.live

import androidx.lifecycle.LiveData

interface ChannelUserIdSource {

    /**
     * 直播间上麦用户userId
     */
    val userIds: LiveData<Set<Long>>

}
