/*
 * Callback that receives group-addressed JocServiceBroadcastEvent values registered with
 * ServiceClient.
 */
package com.cyratix.jolive.baseapi.broadcast

interface ServiceEventListener {
    fun onServiceEvent(serviceEvent: JocServiceBroadcastEvent)
}
