/*
 * Holds the fields of one config fetch and flattens them, together with app and device details,
 * into a string map through toParamMap. The device fields are read once when the object is built,
 * so they show the state at that moment. Callers can replace any sent value through params.
 */
package tv.athena.config.manager.data

import android.os.Build
import tv.athena.config.manager.AppConfig
import tv.athena.util.AppEnv
import tv.athena.util.DeviceInfo
import tv.athena.util.MarketUtils
import tv.athena.util.NetworkUtils

class ConfigRequest(
    var bssCode: String = AppConfig.getDefaultBssCode(),
    var bssVersion: Long = 0,
    var bssMode: String = "all",
    var extra: String? = "",
    var params: Map<String, String>? = null
) {

    /**
     * Each AppEnv context lookup uses !!, so building a request before the context is set throws.
     */
    private val version = DeviceInfo.getInstance(AppEnv.getAppContext()!!).getVersionName() // 版本号
    private val client = "android"  // 客户端
    private val osVersion = Build.VERSION.RELEASE
    private val market = MarketUtils.getChannel(AppEnv.getAppContext()!!) // 各应用商店渠道号
    private val net = NetworkUtils.getNetworkType(AppEnv.getAppContext()!!)
    private val isp = NetworkUtils.getOperator(AppEnv.getAppContext()!!) // ISP 服务标识
    var model = Build.MODEL // 设备型号




    /**
     * When params is non-null, each of the ten keys takes the params value if one is present and
     * otherwise the field. For example, params of net to wifi sends net=wifi and takes all other
     * keys from the fields. Keys in params outside these ten are dropped.
     */
    internal fun toParamMap(): Map<String, String> {
        val paramMap = mutableMapOf<String, String>()
        params?.let { param ->
            paramMap["bssCode"] = param["bssCode"] ?: bssCode
            // The default bssVersion of 0 is sent as "0".
            paramMap["bssVersion"] = param["bssVersion"] ?: bssVersion.toString()
            paramMap["bssMode"] = param["bssMode"] ?: bssMode
            paramMap["version"] = param["version"] ?: version
            paramMap["client"] = param["client"] ?: client
            paramMap["osVersion"] = param["osVersion"] ?: osVersion
            paramMap["market"] = param["market"] ?: market
            paramMap["net"] = param["net"] ?: net
            paramMap["isp"] = param["isp"] ?: isp
            paramMap["model"] = param["model"] ?: model
        } ?: run {
            paramMap["bssCode"] = bssCode
            paramMap["bssVersion"] = bssVersion.toString()
            paramMap["bssMode"] = bssMode
            paramMap["version"] = version
            paramMap["client"] = client
            paramMap["osVersion"] = osVersion
            paramMap["market"] = market
            paramMap["net"] = net
            paramMap["isp"] = isp
            paramMap["model"] = model
        }

        return paramMap
    }
}
