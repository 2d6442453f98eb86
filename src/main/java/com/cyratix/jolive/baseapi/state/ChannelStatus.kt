/*
 * Sealed root of the channel cases, so a when over them can be exhaustive.
 */
package com.cyratix.jolive.baseapi.state

sealed class ChannelStatus
