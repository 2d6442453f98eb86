/*
 * Sends return-code metrics to the HiidoSDK through a handler built lazily from the SDK's app id
 * and a version string of the form appVersion_buildNumber. The init block tries to build the
 * handler when the object is first touched, and reportReturnCode builds it again while it is still
 * null. Errors from building or reporting are logged and swallowed, so callers never get an
 * exception.
 */
package tv.athena.live.streambase.hiidoreport

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.handler.aui
import tv.athena.live.streambase.SdkContext
import tv.athena.live.streambase.log.Logger

object HiidoReporter {
    const val TAG = "SMHiidoReport"
    var version: String = ""
    /**
     * Stays null until setup assigns it; reportReturnCode treats null as the signal to run setup
     * again.
     */
    var  metricsHandler: aui? = null

    /**
     * Tries setup on first access to the object; if it fails, the next report retries it.
     */
    init {
        try {
            initMetricsHandler()
        } catch (e: Exception) {
            Logger.error(TAG, "initMetricsHandler error ${e.message}")
        }
    }

    private fun initMetricsHandler() {
        metricsHandler = HiidoSDK.instance().htd()
                .let {
                    aui(
                        it,
                        SdkContext.getInstance().userInfo.appId.toString(),
                        SdkContext.getInstance().deviceInfo.appVersion.let {
                            val appVersion = it
                            SdkContext.getInstance().deviceInfo.buildNumber.let {
                                // Example: appVersion "1.2.0" and buildNumber 45 give version
                                // "1.2.0_45", which is kept in the object so later debug logs can
                                // print it.
                                version = "${appVersion}_$it"
                                version
                            }
                        },
                        HiidoSDK.instance().hsp().ifb()
                    )
                }
        // metricsHandler is assigned before this call, so if iwu throws, the handler stays
        // non-null and reportReturnCode will not retry setup.
        metricsHandler!!.iwu("DEFAULT_METRICS", 900L)
        Logger.debug(
            TAG,
            "initMetricsHandler expire - ${HiidoSDK.instance().hsp().ifb()}" +
                    "; appKey - ${
                        SdkContext.getInstance().userInfo.appId.toString()
                    } ; version - $version"
        )
    }

    fun reportReturnCode(statusCode: Int, uriCode: String, time: Long, code: String?, extra: HashMap<String, String>? = null) {
        try {
            // A null extra becomes an empty map, so ixa always receives a map.
            val params = extra ?: HashMap()
            if (metricsHandler == null) {
                initMetricsHandler()
            }
            Logger.debug(
                TAG, "reportReturnCode [scode: $statusCode] [uriCode : $uriCode] " +
                        "[time : $time] [code : $code] [version: $version]"
            )
            metricsHandler?.ixa("DEFAULT_METRICS", statusCode, uriCode, time, code, params)
        } catch (e: Exception) {
            Logger.error(TAG, "reportReturnCode error ${e.message}")
        }
    }
}
