/*
 * Contract for collecting result callbacks and handing each activity result to them; create
 * returns the list-based implementation.
 */
package tv.athena.core.activity

import android.content.Intent
import kotlin.jvm.JvmStatic

/**
 * onActivityResult消息的分发器
 */
interface ActivityResultDispatcher {

    fun addCallback(callback: ActivityResultCallback)

    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun releaseCallbacks()

    companion object {

        @JvmStatic
        fun create(): ActivityResultDispatcher = ActivityResultDispatcherImpl()
    }
}
