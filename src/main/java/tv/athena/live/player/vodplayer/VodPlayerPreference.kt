/*
 * Holds global settings for the transvod Preference. It installs a DNS callback that resolves
 * hosts through GSLB and forwards media configuration maps. Each GSLB lookup is timed, and the
 * result is posted on MessageCenter as a GslbStatusEvent.
 */
package tv.athena.live.player.vodplayer

import com.yy.transvod.preference.DnsHostInfo
import com.yy.transvod.preference.OnDnsHostResolveCallback
import com.yy.transvod.preference.Preference
import tv.athena.core.bus.MessageCenter
import tv.athena.live.player.vodplayer.utils.GslbUtils
import tv.athena.live.player.vodplayer.utils.Logger

/**
 * 类说明：全局配置
 */
object VodPlayerPreference {

    private const val TAG: String = "VodPlayerPreference"

    /**
     * Installed only when initVodPlayerDns is called, which the engine does during initialize.
     */
    private var dnsHostResolveCallback: OnDnsHostResolveCallback = DnsHostResolveCallback

    fun initVodPlayerDns() {
        Logger.info(TAG, "initVodPlayerDns ----------------------")
        Preference.setDnsHostResolveCallback(dnsHostResolveCallback)
    }

    /**
     * 设置点播内部参数配置
     */
    fun setMediaConfig(configs: HashMap<String, String>?) {
        // A null or empty map is ignored, so earlier settings are never overwritten with an empty
        // set.
        configs?.let {
            if (configs.isNotEmpty()) {
                Preference.setMediaConfig(configs)
            }
        }
    }

    private object DnsHostResolveCallback : OnDnsHostResolveCallback {
        /**
         * 通过GSLB解析域名并发送耗时事件，GSLB未初始化时返回null
         */
        override fun onDnsHostResolve(host: String): DnsHostInfo? {
            Logger.info(TAG, "OnDnsHostResolveCallback ----------------------")
            var dnsResolveInfo: DnsHostInfo? = null

            // When GSLB is not initialized, null is returned and no event is posted.
            if (GslbUtils.isInitialized()) {
                Logger.info(TAG, "use gslb host = $host")
                dnsResolveInfo = DnsHostInfo()

                val gslbStartTimeMillis = System.currentTimeMillis()
                val gslbEntity = GslbUtils.getIpsByHostAsync(host)
                val gslbEndTimeMillis = System.currentTimeMillis()
                // Wall-clock time spent in the lookup call. For example, 1000 to 1045 ms gives 45.
                val gslbTime: Int = (gslbEndTimeMillis - gslbStartTimeMillis).toInt()
                MessageCenter.post(GslbStatusEvent(host, gslbTime))
                dnsResolveInfo.ipsV4 = gslbEntity?.mIps
                // Success requires an entity that is not null with error code 0. A null entity
                // also leaves ipsV4 null.
                dnsResolveInfo.success = (gslbEntity != null && gslbEntity!!.mErrorCode == 0)
                dnsResolveInfo.dnsResolveType = 1
                dnsResolveInfo.errMsg = null
            } else {
                Logger.info(TAG, "not use gslb")
            }
            return dnsResolveInfo
        }
    }
}
