/*
 * Implements StatsReporter by showing each message as a toast through ToastUtil after logging it
 * under the tag Toast. The four methods differ only in which extra values they pass on unchanged:
 * none, a code, size and gravity, or offsets and size.
 */
package com.cyratix.jolive.app.injects.utils

import com.cyratix.jolive.baseapi.ui.StatsReporter
import tv.athena.klog.api.LogFacade
import tv.athena.util.toast.ToastUtil

class ToastImpl : StatsReporter {

    private companion object {
        private const val TAG = "Toast"
    }

    override fun reportEvent(message: String) {
        LogFacade.info(TAG, "show toast: $message")
        ToastUtil.show(message)
    }
    override fun reportEventWithCode(message: String, code:Int) {
        LogFacade.info(TAG, "show toast: $message")
        ToastUtil.showWithCode(message, code)
    }

    override fun reportEventWithValues(
        message: String,
        width: Int,
        height: Int,
        gravity: Int
    ) {
        LogFacade.info(TAG, "show toast: $message")
        // Width, height and gravity go to ToastUtil in the same order they are received.
        ToastUtil.showWithValues(message, width, height,gravity)
    }

    override fun reportEventWithDetails(
        message: String,
        xOffset: Int,
        yOffset: Int,
        width: Int,
        height: Int
    ) {
        LogFacade.info(TAG, "show toast: $message")
        ToastUtil.showWithDetails(message, xOffset, yOffset, width, height)
    }
}
