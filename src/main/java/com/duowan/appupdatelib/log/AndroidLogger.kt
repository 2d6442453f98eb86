/*
 * Logger that writes each level to the matching android.util.Log priority, printing null messages
 * as the text "null".
 */
package com.duowan.appupdatelib.log

/**
 * 系统Logcat实现
 *
 */
class AndroidLogger : Logger {
    override fun verbose(tag: String, msg: String?) {
        android.util.Log.v(tag, msg ?: "null")
    }

    override fun debug(tag: String, msg: String?) {
        android.util.Log.d(tag, msg ?: "null")

    }

    override fun info(tag: String, msg: String?) {
        android.util.Log.i(tag, msg ?: "null")

    }

    override fun warn(tag: String, msg: String?) {
        android.util.Log.w(tag, msg ?: "null")

    }

    override fun error(tag: String, msg: String?) {
        android.util.Log.e(tag, msg ?: "null")

    }

    override fun errorWithThrowable(tag: String, msg: String?, t: Throwable) {
        // Here msg is passed through as-is, so null is not replaced.
        android.util.Log.e(tag, msg, t)
    }

    override fun errorThrowable(tag: String, t: Throwable) {
        // Empty message, so the throwable and its stack trace carry the whole entry.
        android.util.Log.e(tag, "", t)


    }
}
