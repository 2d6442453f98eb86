/*
 * Logging contract with five message levels plus two error variants taking a Throwable; msg may be
 * null.
 */
package com.duowan.appupdatelib.log

/**
 * Log接口
 *
 */

interface Logger {
    fun verbose(tag: String, msg: String?)

    fun debug(tag: String, msg: String?)

    fun info(tag: String, msg: String?)

    fun warn(tag: String, msg: String?)

    fun error(tag: String, msg: String?)

    fun errorWithThrowable(tag: String, msg: String?, t: Throwable)

    fun errorThrowable(tag: String, t: Throwable)


}
