/*
 * Room data: onlineCount, title and loginState are observable LiveData, and the other members are
 * plain reads.
 */
package com.cyratix.jolive.baseapi.state

import androidx.lifecycle.LiveData

interface RoomDataSource {
    val onlineCount: LiveData<Long>
    val title: LiveData<String>
    val roomId: String
    val duration: Long
    val coverUrl: String
    val hostName: String
    val loginState: LiveData<LoginState>
}
