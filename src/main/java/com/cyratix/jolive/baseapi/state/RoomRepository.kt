/*
 * Room name access: observeRoomName returns LiveData, while the other three are suspend calls that
 * need a coroutine.
 */
package com.cyratix.jolive.baseapi.state

import androidx.lifecycle.LiveData

interface RoomRepository {
    fun observeRoomName(): LiveData<String>
    suspend fun fetchRoomName(): String
   suspend fun updateRoomName(newName: String): VerifyResult

   suspend fun updateRoomCount(sid: String):Int
}
