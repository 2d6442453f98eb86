/*
 * Wraps one process-wide HttpDnsService. initGslbService must run first to create it from a
 * GslbSDKConfig. After that, setPreResolveHosts and the two host lookups delegate to it and log
 * what comes back. Before a service exists, those calls do nothing and the lookups return null.
 */
package tv.athena.live.player.vodplayer.utils

import android.content.Context
import android.text.TextUtils
import com.yy.gslbsdk.DnsResultInfo
import com.yy.gslbsdk.HttpDnsService
import tv.athena.live.player.util.GslbSDKConfig

object GslbUtils {

    private var tag = "GslbUtils"

    /**
     * Stays null until initGslbService passes both checks, and every other method reaches it
     * through a safe call.
     */
    private var gslbService: HttpDnsService? = null

    private var isInitialized = false


    fun isInitialized(): Boolean = isInitialized

    /**
     * Returns early, leaving the service and the flag unchanged, when the application is null or
     * the app id is null or empty.
     */
    fun initGslbService(gslbParams: GslbSDKConfig) {
        if (gslbParams.application == null) {
            Logger.i(tag, "initGslbService failed application == null")
            return
        }

        if (TextUtils.isEmpty(gslbParams.gslbAppId)) {
            Logger.i(tag, "initGslbService failed gslbAppId is null")
            return
        }

        gslbService = HttpDnsService.getService(
            gslbParams.application as Context,
            gslbParams.gslbAppId,
            null,
            null
        )

        Logger.i(tag, "initGslbService setLogEnabled ${gslbParams.shouldGslbPrintLog}")
        gslbService?.setLogEnabled(gslbParams.shouldGslbPrintLog)

        // The statistic listener is installed only when logging is on. It reads the uip, host and
        // rsIp keys from each reported map, and logs null for any key that is absent.
        if (gslbParams.shouldGslbPrintLog) {
            gslbService?.setGslbStatistic { map ->
                val uip = map["uip"]
                val host = map["host"]
                val rsIp = map["rsIp"]
                Logger.i(tag, "setGslbStatistic ${uip}, ${host}, ${rsIp}")
            }
        }

        // This is set once getService has run, whether or not it returned a service.
        isInitialized = true
    }

    fun setPreResolveHosts(hostList: ArrayList<String>, delayMillis: Long) {
        // An empty list never reaches the service, and delayMillis is passed through unchanged.
        if (hostList.isEmpty()) {
            Logger.i(tag, "setPreResolveHosts failed hostList is Empty")
            return
        }
        Logger.i(tag, "setPreResolveHosts [size : ${hostList.size}] - [delayMillis : $delayMillis]")
        gslbService?.setPreResolveHosts(hostList, delayMillis)
    }


    /**
     * Null means the service is missing or getIpsByHost gave nothing. The result is passed back unchanged
     * after logging.
     */
    fun getIpsByHost(host: String): DnsResultInfo? {
        Logger.i(tag, "getIpsByHost ($host)")
        val result: DnsResultInfo? = gslbService?.getIpsByHost(host)
        if (result != null) {
            Logger.i(tag, "getIpsByHost [mErrorCode = ${result.mErrorCode} ] [ size = ${result.mIps.size} ]")
            result.mIps.forEach {
                Logger.i(tag, "getIpsByHost mIp = $it")
            }
        }
        return result
    }


    /**
     * Has the same logging and null behaviour as getIpsByHost, but delegates to the service's
     * getIpsByHostAsync.
     */
    fun getIpsByHostAsync(host: String): DnsResultInfo? {
        Logger.i(tag, "getIpsByHostAsync ($host)")
        val result: DnsResultInfo? = gslbService?.getIpsByHostAsync(host)
        if (result != null) {
            Logger.i(tag, "getIpsByHostAsync [mErrorCode = ${result.mErrorCode} ] [ size = ${result.mIps.size} ]")
            result.mIps.forEach {
                Logger.i(tag, "getIpsByHostAsync mIp = $it")
            }
        }
        return result

    }

}
