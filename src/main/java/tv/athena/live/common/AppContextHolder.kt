/*
 * A process-wide holder for one application Context, which reads as null until
 * setApplicationContext stores one.
 */
package tv.athena.live.common

import android.content.Context

object AppContextHolder {
    private var applicationContext: Context? = null

    fun getApplicationContext(): Context? {
        return applicationContext
    }

    fun setApplicationContext(appContext: Context?) {
        applicationContext = appContext
    }
}
