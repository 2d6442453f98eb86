/*
 * Data-free RoomState singleton, distinct from Connected and Reconnecting.
 */
package com.cyratix.jolive.baseapi.state

object Disconnected : RoomState()
