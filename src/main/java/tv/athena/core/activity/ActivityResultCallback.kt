/*
 * Receives activity results; returning true claims the result, and onRelease marks the callback as
 * dropped.
 */
package tv.athena.core.activity

import android.content.Intent

/**
 * Activity生命周期以外的有关onActivityResult消息的类
 */
interface ActivityResultCallback {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean

    fun onRelease()


}
