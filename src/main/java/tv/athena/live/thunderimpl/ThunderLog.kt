/*
 * Formats each message as "[tag] : message" and passes it to the one stored LogCallback under a
 * fixed wrapper tag. While no callback is set, messages are dropped.
 */
package tv.athena.live.thunderimpl

import kotlin.jvm.JvmStatic
import tv.athena.live.thunderapi.callback.LogCallback

/**
 * 将日志转发给已设置的日志回调
 */
internal object ThunderLog {

    private const val WRAPPER_TAG = "ThunderLogWrapper"

    private var callback: LogCallback? = null

    fun setCallback(callback: LogCallback?) {
        this.callback = callback
    }

    @JvmStatic
    fun log(tag: String, message: String) {
        val fullTag = tag
        val msg = "[$fullTag] : $message"
        callback?.onLog(10, WRAPPER_TAG, msg)
    }
}
