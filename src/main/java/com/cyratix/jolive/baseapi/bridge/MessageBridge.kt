package com.cyratix.jolive.baseapi.bridge

interface MessageBridge {
    fun sendEvent(eventName: String, params: Map<String, String>)
    /**
     * callback defaults to null, so callers may skip the reply.
     */
    fun report(eventName: String, message: String, callback: ((Map<String, String>) -> Unit)? = null)
}
