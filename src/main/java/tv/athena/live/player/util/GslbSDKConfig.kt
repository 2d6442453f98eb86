/*
 * Mutable holder for an Application, a GSLB app id and a log flag.
 */
package tv.athena.live.player.util

import android.app.Application

data class GslbSDKConfig(var application: Application? = null, var gslbAppId: String? = null, var shouldGslbPrintLog: Boolean = false)
