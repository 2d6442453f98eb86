/*
 * Data-free RoomState singleton alongside Connected and Disconnected.
 */
package com.cyratix.jolive.baseapi.state

object Reconnecting : RoomState()
