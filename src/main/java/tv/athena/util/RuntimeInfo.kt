package tv.athena.util

import android.content.Context

/**
 * Runtime values of the app: the application context that [AppEnv] holds.
 */
object RuntimeInfo {

    @JvmStatic
    val sAppContext: Context
        get() = AppEnv.getAppContext()
}
