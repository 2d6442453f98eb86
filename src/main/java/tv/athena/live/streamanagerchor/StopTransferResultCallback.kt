/*
 * Launch callback for the single-transfer stop requests from stopTransferToOther, typed to
 * StreamMessages.StreamStatus through getResultClass.
 */
package tv.athena.live.streamanagerchor

import app.proto.StreamMessages
import tv.athena.live.streambase.services.ProtoLaunchCallback

/**
 * 成功结果回调callback
 */
internal class StopTransferResultCallback : ProtoLaunchCallback<StreamMessages.StreamStatus>() {
    override fun getResultClass(): Class<StreamMessages.StreamStatus> = StreamMessages.StreamStatus::class.java
}
