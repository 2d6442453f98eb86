/*
 * Forwards each LogPrinter level from the stream base library to the matching LogFacade method,
 * keeping tag, message and throwable unchanged. LivePlatformInit installs it through
 * Logger.setDelegate.
 */
package com.cyratix.jolive.app.base.live

import tv.athena.klog.api.LogFacade
import tv.athena.live.streambase.log.LogPrinter

/**
 * @suppress
 */
class StreamLogDelegate : LogPrinter {
    override fun warn(tag: String, msg: String) {
        LogFacade.warn(tag, msg)
    }

    override fun info(tag: String, msg: String) {
        LogFacade.info(tag, msg)
    }

    override fun error(tag: String, msg: String) {
        LogFacade.error(tag, msg)
    }

    override fun error(tag: String, msg: String, t: Throwable) {
        LogFacade.error(tag, msg, t)
    }

    override fun verbose(tag: String, msg: String) {
        LogFacade.verbose(tag, msg)
    }

    override fun debug(tag: String, msg: String) {
        LogFacade.debug(tag, msg)
    }
}
