/*
 * Keeps callbacks in insertion order without duplicates. Dispatch asks each callback in turn and
 * stops at the first that returns true, passing an empty Intent when data is null. Release
 * notifies every callback, then empties the list.
 */
package tv.athena.core.activity

import android.content.Intent

/**
 * ActivityResultDispatcher的实现类
 */
internal class ActivityResultDispatcherImpl : ActivityResultDispatcher {

    private val callbacks: MutableList<ActivityResultCallback> = ArrayList()

    override fun addCallback(callback: ActivityResultCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    override fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        for (callback in callbacks) {
            if (callback.onActivityResult(requestCode, resultCode, data ?: Intent())) {
                return true
            }
        }
        return false
    }

    override fun releaseCallbacks() {
        for (callback in callbacks) {
            callback.onRelease()
        }
        callbacks.clear()
    }

}
