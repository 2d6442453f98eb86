/*
 * Launch callback for Publisher's start-stream requests, typed to StreamMessages.ChannelStatus and
 * returning that class from getResultClass.
 */
package tv.athena.live.streamanagerchor

import app.proto.StreamMessages
import tv.athena.live.streambase.services.ProtoLaunchCallback

/**
 * 成功结果回调callback
 */
internal class StartStreamResultCallback : ProtoLaunchCallback<StreamMessages.ChannelStatus>() {
    override fun getResultClass(): Class<StreamMessages.ChannelStatus> = StreamMessages.ChannelStatus::class.java
}
