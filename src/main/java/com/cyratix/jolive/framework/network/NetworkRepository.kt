/*
 * Tracks the device's connection and publishes its type to observers through LiveData, plus static
 * checks for connectivity, Wi-Fi, type names and SIM operator. First access to the object
 * registers a connectivity broadcast receiver. On each broadcast the cached NetworkInfo is
 * refreshed, and while no network is found a coroutine re-checks a few times with growing delays.
 * Most checks read the volatile cache through getNetworkInfo, which re-queries the system and
 * posts a new type whenever the cached info is missing or not usable. isNetworkConnected queries
 * the system directly and leaves the cache alone.
 */
package com.cyratix.jolive.framework.network

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.network.NetworkStatusSource
import com.cyratix.jolive.baseapi.network.NetworkType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tv.athena.klog.api.LogFacade
import tv.athena.util.log.LogFacade as UtilLogFacade
import kotlin.math.min

object NetworkRepository : NetworkStatusSource {

    const val TYPE_WIFI = "wifi"
    const val TYPE_2G = "2g"
    const val TYPE_3G = "3g"
    const val TYPE_4G = "4g"
    const val TYPE_5G = "5g"
    const val TYPE_UNKNOWN = "unknown"

    private const val TAG = "NetworkRepo"

    /**
     * Written with postValue, so updates may come from the broadcast thread or the retry
     * coroutine.
     */
    private val networkTypeLiveData = MutableLiveData<NetworkType>()
    private var receiver: BroadcastReceiver? = null
    @Volatile
    private var currentNetworkInfo: NetworkInfo? = null
    @Volatile
    private var simOperatorCache: String? = null
    /**
     * Lets a new broadcast cancel a retry loop that is still running before a fresh one may start.
     */
    private var retryJob: Job? = null

    /**
     * Runs on first access to the object, so the receiver is registered from then on without a
     * separate start call.
     */
    init {
        registerNetworkReceiver(getApplication())
    }

    override fun observeNetworkType(): MutableLiveData<NetworkType> {
        return networkTypeLiveData
    }

    /**
     * Goes through isNetworkConnected, so unlike isNetworkAvailable(Context) it does not read or
     * update the cache.
     */
    override fun isNetworkAvailable(): Boolean {
        return isNetworkConnected(getApplication())
    }

    private fun getApplication(): Application {
        return AppInjector.application
    }

    /**
     * Every refresh posts a value, even if the type did not change, so observers may see repeated
     * values.
     */
    private fun updateNetworkType(info: NetworkInfo?) {
        currentNetworkInfo = info
        val type = toNetworkType(info)
        LogFacade.info(TAG, "networkType changed to: $type")
        networkTypeLiveData.postValue(type)
    }

    private fun registerNetworkReceiver(context: Context) {
        // The null check keeps the receiver from being registered more than once.
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onConnectivityChanged(context)
                }
            }
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            context.registerReceiver(receiver, filter)
        }
    }

    /**
     * The cache is refreshed before the availability check, so that check sees fresh info. Any
     * earlier retry loop is cancelled first. If no network is found, up to four passes follow;
     * each pass, found or not, counts toward the four.
     */
    private fun onConnectivityChanged(context: Context) {
        refreshNetworkInfo(context)
        retryJob?.cancel()
        if (!isNetworkAvailable(context)) {
            retryJob = GlobalScope.launch {
                var retryCount = 0
                var delayPeriod = 5000L
                while (retryCount < 4 && isActive) {
                    if (isNetworkAvailable(context)) {
                        refreshNetworkInfo(context)
                    } else {
                        if (retryCount < 3) {
                            UtilLogFacade.infoFormat(TAG, "retry after $delayPeriod ms")
                        }
                        delay(delayPeriod)
                        // Delay trace: a 5000 ms wait on pass 0 becomes min(5000*1+5000, 15000) =
                        // 10000; after pass 1 it becomes min(10000*2+5000, 15000) = 15000, and it
                        // stays capped at 15000.
                        delayPeriod = min(delayPeriod * (retryCount + 1) + 5000L, 15000L)
                    }
                    retryCount++
                }
            }
        } else {
            UtilLogFacade.infoFormat(TAG, "Network connected changed, updated NetworkInfo")
        }
    }

    /**
     * Asks ConnectivityManager directly each time; no cache use and no LiveData post.
     */
    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val networkInfo: NetworkInfo? = getActiveNetworkInfo2(context)
        return networkInfo != null && networkInfo.isConnected
    }

    private fun getActiveNetworkInfo2(context: Context): NetworkInfo? {
        val connMgr =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connMgr.activeNetworkInfo
    }

    @JvmStatic
    fun isWifiActive(context: Context?): Boolean {
        if (context == null) {
            UtilLogFacade.errorFormat("devuser", "isWifiActive is NULL", null)
            return false
        }
        val networkInfo: NetworkInfo? = getNetworkInfo(context)
        return networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_WIFI)
    }

    @JvmStatic
    fun isNetworkStrictlyAvailable(context: Context?): Boolean {
        try {
            if (context == null) {
                UtilLogFacade.errorFormat("devuser", "isNetworkStrictlyAvailable context is NULL", null)
                return false
            }
            val networkInfo: NetworkInfo? = getNetworkInfo(context)
            if (networkInfo != null && networkInfo.isAvailable
                && networkInfo.isConnected
            ) {
                return true
            } else {
                UtilLogFacade.errorFormat(
                    "NetworkRepo",
                    "isNetworkStrictlyAvailable network info" + if (networkInfo != null) "network type = ${networkInfo.type}, ${if (networkInfo.isAvailable) "available" else "inavailable"}, ${if (networkInfo.isConnected) "" else "not"} connected, ${if (networkInfo.isConnectedOrConnecting) "" else "not"} isConnectedOrConnecting" else "no active network",
                    null
                )
                return false
            }
        } catch (e: Throwable) {
            UtilLogFacade.error("NetworkUtils", {}, e)
        }
        return false
    }

    /**
     * Accepts a connected network, or one that is available and still connecting. On failure it
     * logs type and flags, or "no active network" when the info is null.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val networkInfo: NetworkInfo? = getNetworkInfo(context)
        if (networkInfo != null
            && (networkInfo.isConnected || (networkInfo.isAvailable && networkInfo.isConnectedOrConnecting))
        ) {
            return true
        } else {
            UtilLogFacade.errorFormat(
                "NetworkRepo",
                "isNetworkAvailable network info" + if (networkInfo != null) "network type = ${networkInfo.type}, ${if (networkInfo.isAvailable) "available" else "inavailable"}, ${if (networkInfo.isConnected) "" else "not"} connected, ${if (networkInfo.isConnectedOrConnecting) "" else "not"} isConnectedOrConnecting" else "no active network",
                null
            )
            return false
        }
    }

    /**
     * Uses the application context and turns any exception or a null context into null.
     */
    private fun getActiveNetworkInfo(c: Context?): NetworkInfo? {
        try {
            if (c != null) {
                val con =
                    c.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                return con.activeNetworkInfo
            }
        } catch (e: Throwable) {
            UtilLogFacade.errorFormat("NetworkUtils", "error on getActiveNetworkInfo ", e)
        }
        return null
    }

    /**
     * 获取活动可用连接的网络信息.
     *
     * @return the active network info
     */
    private fun getNetworkInfo(c: Context): NetworkInfo? {
        // The cached info is reused only while it is available and connected or connecting.
        // Otherwise the system is queried, the cache and LiveData are updated, and the fresh value
        // (possibly null) is returned.
        val networkInfo = currentNetworkInfo
        if (networkInfo != null && networkInfo.isAvailable && networkInfo.isConnectedOrConnecting) {
            return networkInfo
        } else {
            updateNetworkType(getActiveNetworkInfo(c))
        }
        return currentNetworkInfo
    }

    /**
     * 当前网络类型
     */
    @JvmStatic
    fun getNetworkType(c: Context): NetworkType {
        return toNetworkType(getNetworkInfo(c))
    }

    /**
     * WiFi and WiMAX map to NET_WIFI. Mobile subtypes map to 3G, 2G or 4G as listed. Null info,
     * other transports and other mobile subtypes, including NR, fall through to
     * UNKNOW_NETWORK_TYPE.
     */
    private fun toNetworkType(networkInfo: NetworkInfo?): NetworkType {
        if (networkInfo != null) {
            val networkTypeInfo = networkInfo.type
            if (networkTypeInfo == ConnectivityManager.TYPE_WIFI
                || networkTypeInfo == ConnectivityManager.TYPE_WIMAX
            ) {
                return NetworkType.NET_WIFI
            } else if (networkTypeInfo == ConnectivityManager.TYPE_MOBILE) {
                val subtype = networkInfo.subtype
                if (subtype == TelephonyManager.NETWORK_TYPE_HSDPA || subtype == TelephonyManager.NETWORK_TYPE_UMTS || subtype == TelephonyManager.NETWORK_TYPE_1xRTT || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0 || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B || subtype == TelephonyManager.NETWORK_TYPE_HSPA || subtype == TelephonyManager.NETWORK_TYPE_HSUPA || subtype == TelephonyManager.NETWORK_TYPE_EHRPD || subtype == TelephonyManager.NETWORK_TYPE_HSPAP
                ) {
                    return NetworkType.NET_3G
                } else if (subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_CDMA || subtype == TelephonyManager.NETWORK_TYPE_EDGE || subtype == TelephonyManager.NETWORK_TYPE_IDEN) {
                    return NetworkType.NET_2G
                } else if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
                    return NetworkType.NET_4G
                }
            }
        }
        return NetworkType.UNKNOW_NETWORK_TYPE
    }

    @JvmStatic
    fun getNetworkTypeName(context: Context): String {
        when (getNetworkType(context)) {
            NetworkType.NET_WIFI -> return TYPE_WIFI
            NetworkType.NET_2G -> return TYPE_2G
            NetworkType.NET_3G -> return TYPE_3G
            NetworkType.NET_4G -> return TYPE_4G
            else -> {
                // NR is checked here because toNetworkType has no 5G case; for example a mobile NR
                // network reports "5g", while Ethernet reports "unknown".
                val info = getNetworkInfo(context)
                if (info != null && info.type == ConnectivityManager.TYPE_MOBILE
                    && info.subtype == TelephonyManager.NETWORK_TYPE_NR
                ) {
                    return TYPE_5G
                }
                return TYPE_UNKNOWN
            }
        }
    }

    private fun getSimOperator(context: Context): String {
        // Any exception reading the operator becomes an empty string, which getOperatorName treats
        // as unknown and tries again on the next call.
        return try {
            val tm: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.simOperator
        } catch (e: Exception) {
            Log.e("NetworkRepo", "getSimOperator error = $e")
            ""
        }
    }

    /**
     * 根据 SIM 卡运营商代码返回运营商名称
     */
    @JvmStatic
    fun getOperatorName(c: Context): String? {
        // The cache is refilled while null or empty, so a missing SIM causes a system query on
        // every call.
        if (simOperatorCache == null || simOperatorCache == "") {
            simOperatorCache = getSimOperator(c)
        }
        val operator: String? = simOperatorCache
        val cmccIMSI =
            "46000" // 中国移动
        val cmccIMSI2 = "46002" // 中国移动
        val cmccIMSI3 = "46020" // 中国移动
        val cmccIMSI4 = "46007" // 中国移动

        val ctlIMSI1 = "46003" // 中国电信
        val ctlIMSI2 = "46005" // 中国电信

        val cuIMSI1 = "46001" // 中国联通
        val cuIMSI2 = "46006" // 中国联通

        // Matching is by prefix, checked in the order CTL, Unicom, CMCC; for example an operator
        // starting with 46006 returns getUnicomName(), and an empty or unlisted code returns
        // getUnknownName().
        return if (TextUtils.isEmpty(operator)) {
            SimOperatorNames.getUnknownName()
        } else if (operator!!.startsWith(ctlIMSI1) || operator.startsWith(ctlIMSI2)) {
            SimOperatorNames.getCtlName()
        } else if (operator.startsWith(cuIMSI1) || operator.startsWith(cuIMSI2)) {
            SimOperatorNames.getUnicomName()
        } else if (operator.startsWith(cmccIMSI) || operator.startsWith(cmccIMSI2) || operator.startsWith(
                cmccIMSI3
            ) || operator.startsWith(cmccIMSI4)
        ) {
            SimOperatorNames.getCmccName()
        } else {
            SimOperatorNames.getUnknownName()
        }
    }

    /**
     * 主动设置/获取网络状态
     */
    private fun refreshNetworkInfo(context: Context?) {
        // A null context is ignored, so the cache and LiveData are left unchanged.
        if (context == null) {
            return
        }
        updateNetworkType(getActiveNetworkInfo(context))
    }

    /**
     * Fixed display names returned by getOperatorName.
     */
    object SimOperatorNames {
        private const val unknownName = "Unknown"
        private const val cmccName = "CMCC"
        private const val ctlName = "CTL"
        private const val unicomName = "UNICOM"

        fun getUnknownName(): String {
            return unknownName
        }

        fun getCmccName(): String {
            return cmccName
        }

        fun getCtlName(): String {
            return ctlName
        }

        fun getUnicomName(): String {
            return unicomName
        }
    }
}
