package tv.athena.live.api.stream

import tv.athena.live.streamanagerchor.PublisherListener

interface PublisherEventHandlerEx : PublisherListener {

    /**
     * Declared without a body, so every implementor must override both.
     */
    fun onStartPublish(streamType: Int)

    fun onStopPublish(streamType: Int)
}
