/*
 * Data-free RoomState singleton; match it with an is-check or by identity.
 */
package com.cyratix.jolive.baseapi.state

object Connected : RoomState()
