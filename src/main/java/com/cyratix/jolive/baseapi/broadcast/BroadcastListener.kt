/*
 * Callback that receives a backend broadcast as a ServiceMessage carrying raw bytes.
 */
package com.cyratix.jolive.baseapi.broadcast

interface BroadcastListener {
    fun onBroadcastEvent(serviceMsg: ServiceMessage)
}
