/*
 * Exposes a nullable RoomState as observable LiveData and offers a reset operation.
 */
package com.cyratix.jolive.baseapi.state2

import androidx.lifecycle.LiveData
import com.cyratix.jolive.baseapi.state.RoomState

interface StateHolder {
    val state: LiveData<RoomState?>
    fun reset()
}
