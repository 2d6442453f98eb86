/*
 * Untyped callback for raw Pack data, unpacked PackBuffers and failures, whose getStatisticInfo
 * defaults to null.
 */
package tv.athena.live.request.callback

import tv.athena.live.streambase.model.Channel
import tv.athena.live.streambase.services.core.Pack
import tv.athena.live.streambase.services.core.PackBuffer

interface StreamCallback {

    fun onDataReceived(pack: Pack)

    fun onUnpacked(unpack: PackBuffer)

    fun onFailure(body: FailureBody)

    //获取链路层统计
    fun getStatisticInfo(): Channel?{
        return null
    }
}
