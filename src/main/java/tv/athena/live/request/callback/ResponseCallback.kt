/*
 * Success-only typed callback, whose onUnpack exposes the raw PackBuffer and returns false unless
 * overridden.
 */
package tv.athena.live.request.callback

import com.google.protobuf.nano.MessageNano
import tv.athena.live.streambase.services.core.PackBuffer

interface ResponseCallback<T : MessageNano> {
    fun onSuccess(body: SuccessBody<T>)

    /**
     * 原始数据回调，默认返回false
     */
    fun onUnpack(unpack: PackBuffer): Boolean = false
}
