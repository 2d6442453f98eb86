/*
 * Launch callback for Publisher's heartbeat requests, typed to StreamMessages.StreamModeInfo and
 * reporting that class from getResultClass.
 */
package tv.athena.live.streamanagerchor

import app.proto.StreamMessages
import tv.athena.live.streambase.services.ProtoLaunchCallback

/**
 * 成功结果回调callback
 */
internal class HeartbeatResultCallback : ProtoLaunchCallback<StreamMessages.StreamModeInfo>() {
    override fun getResultClass(): Class<StreamMessages.StreamModeInfo> = StreamMessages.StreamModeInfo::class.java
}
