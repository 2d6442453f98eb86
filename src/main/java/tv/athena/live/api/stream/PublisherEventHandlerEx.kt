package tv.athena.live.api.stream

import tv.athena.live.streamanagerchor.PublisherListener

interface PublisherEventHandlerEx : PublisherListener {

    /**
     * Redeclared without a body, so every implementor must override both.
     */
    override fun onStartPublish(streamType: Int)

    override fun onStopPublish(streamType: Int)
}
