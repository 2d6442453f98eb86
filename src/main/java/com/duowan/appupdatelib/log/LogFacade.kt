/*
 * Singleton Logger that forwards every call to its replaceable logger property, so callers can log
 * without holding an instance.
 */
package com.duowan.appupdatelib.log

import com.duowan.appupdatelib.UpdateManager

object LogFacade : Logger {
    /**
     * Read once, when the object is first accessed; a later change to UpdateManager.logger is not
     * seen unless this property is reassigned.
     */
    var logger: Logger = UpdateManager.logger

    override fun verbose(tag: String, msg: String?) {
        logger.verbose(tag, msg)
    }

    override fun debug(tag: String, msg: String?) {
        logger.debug(tag, msg)
    }

    override fun info(tag: String, msg: String?) {
        logger.info(tag, msg)
    }

    override fun warn(tag: String, msg: String?) {
        logger.warn(tag, msg)

    }

    override fun error(tag: String, msg: String?) {
        logger.error(tag, msg)

    }

    override fun errorWithThrowable(tag: String, msg: String?, t: Throwable) {
        logger.errorWithThrowable(tag, msg, t)
    }

    override fun errorThrowable(tag: String, t: Throwable) {
        logger.errorThrowable(tag, t)
    }
}
