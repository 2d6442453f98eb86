/*
 * Sealed base of Connected, Disconnected and Reconnecting, so a when over it can be exhaustive.
 */
package com.cyratix.jolive.baseapi.state

sealed class RoomState
