/*
 * Suspends to load sub-channels, returning either their list or an error message.
 */
package com.cyratix.jolive.baseapi.live

interface SubChannelSource {
    suspend fun getSubChannels(): GetSubChannelsResult
}
