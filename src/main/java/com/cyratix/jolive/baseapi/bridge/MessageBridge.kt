package com.cyratix.jolive.baseapi.bridge

interface MessageBridge {
    fun sendEvent(act: String, content: Map<String, String>)
    /**
     * Reports event [eventId] with label [labelId]; addProperties, when given, fills the event's
     * properties. It defaults to null, so callers may report the event alone.
     */
    fun reportEvent(eventId: String, labelId: String, addProperties: (MutableMap<String, String>.() -> Unit)? = null)
}
