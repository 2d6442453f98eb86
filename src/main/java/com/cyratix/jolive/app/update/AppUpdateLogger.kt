/*
 * Forwards the update library's log calls to LogFacade under the single tag AppUpdateSdk, passing
 * null messages on as empty text.
 */
package com.cyratix.jolive.app.update

import com.duowan.appupdatelib.log.Logger
import tv.athena.klog.api.LogFacade

// 统一使用 TAG 输出，忽略传入的 tag
class AppUpdateLogger : Logger {

    /**
     * The tag argument is dropped here and in every method below.
     */
    override fun debug(tag: String, msg: String?) {
        LogFacade.debug(TAG, msg ?: "")
    }


    override fun error(tag: String, msg: String?) {
        LogFacade.error(TAG, msg ?: "")
    }

    override fun errorWithThrowable(tag: String, msg: String?, t: Throwable) {
        LogFacade.error(TAG, msg ?: "", t)
    }

    override fun errorThrowable(tag: String, t: Throwable) {
        // No message comes with this call, so an empty one is paired with the throwable.
        LogFacade.error(TAG, "", t)
    }

    override fun info(tag: String, msg: String?) {
        LogFacade.info(TAG, msg ?: "")
    }

    override fun verbose(tag: String, msg: String?) {
        LogFacade.verbose(TAG, msg ?: "")
    }

    override fun warn(tag: String, msg: String?) {
        LogFacade.warn(TAG, msg ?: "")
    }

    companion object {
        private const val TAG = "AppUpdateSdk"
    }
}
