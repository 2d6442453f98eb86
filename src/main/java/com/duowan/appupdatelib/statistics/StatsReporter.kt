/*
 * Sends update-flow statistics through the HiidoSDK as events named "update". init has to run
 * first: it creates the SDK instance once and configures it with fixed options and the channel
 * from UpdateManager. report then stamps every caller-built atb content with common fields taken
 * from UpdateManager, NetworkUtil and Build before submitting it. The key getters hand out the
 * field names so callers fill their own fields under the same keys.
 */
package com.duowan.appupdatelib.statistics

import android.content.Context
import android.os.Build
import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.log.LogFacade
import com.duowan.appupdatelib.utils.NetworkUtil
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.atb
import com.yy.hiidostatis.api.atd
import com.yy.hiidostatis.defs.atg

object StatsReporter {

    private val logTag = "HiStat"
    private val updateEvent = "update"
    /**
     * Each getter returns a fixed private key name, and report writes several of these keys
     * itself.
     */
    fun getSdkVerKey(): String {
        return sdkVerKey
    }

    fun getSysKey(): String {
        return sysKey
    }

    fun getNtmKey(): String {
        return ntmKey
    }

    fun getNetKey(): String {
        return netKey
    }

    fun getServerIpKey(): String {
        return serverIpKey
    }

    fun getCountryCodeKey(): String {
        return countryCodeKey
    }

    fun getChannelKey(): String {
        return channelKey
    }

    fun getRuleIdKey(): String {
        return ruleIdKey
    }

    fun getAppIdKey(): String {
        return appIdKey
    }

    fun getSourceVerKey(): String {
        return sourceVerKey
    }

    fun getTargetVerKey(): String {
        return targetVerKey
    }

    fun getUpgradeTypeKey(): String {
        return upgradeTypeKey
    }

    fun getReasonKey(): String {
        return reasonKey
    }

    fun getStateKey(): String {
        return stateKey
    }

    fun getPkgCapacityKey(): String {
        return pkgCapacityKey
    }

    fun getRspCodeKey(): String {
        return rspCodeKey
    }

    fun getReqConsumeKey(): String {
        return reqConsumeKey
    }

    fun getDownloadConsumeKey(): String {
        return downloadConsumeKey
    }

    fun getMergeConsumeKey(): String {
        return mergeConsumeKey
    }

    fun getStageKey(): String {
        return stageKey
    }

    fun getUrlKey(): String {
        return urlKey
    }

    fun getMbosKey(): String {
        return mbosKey
    }

    /**
     * Null until the first init call. report checks it only to log a warning.
     */
    private var sdkInstance: atg? = null
    private val sdkVerKey = "sdkver"
    private val sysKey = "sys"
    private val ntmKey = "ntm"
    private val netKey = "net"
    private val serverIpKey = "serverip"
    private val countryCodeKey = "countrycode"
    private val channelKey = "channel"
    private val ruleIdKey = "ruleid"
    private val appIdKey = "appid"
    private val sourceVerKey = "sourcever"
    private val targetVerKey = "targetver"
    private val upgradeTypeKey = "upgradetype"
    private val reasonKey = "reason"
    private val stateKey = "state"
    private val pkgCapacityKey = "pkgcapacity"
    private val rspCodeKey = "rspcode"
    private val reqConsumeKey = "reqconsume"
    private val downloadConsumeKey = "downloadconsume"
    private val mergeConsumeKey = "mergeconsume"
    private val stageKey = "stage"
    private val urlKey = "url"
    private val mbosKey = "mbos"
    /**
     * Unlike the other keys, diffKey is public and has no getter.
     */
    val diffKey = "diff"


    fun init(context: Context){
        // Only the first call sets up the SDK and later calls do nothing. UpdateManager.debug is
        // therefore read only once, at that first call.
        if (sdkInstance == null) {
            // The version string "1.1.7" passed here is also written by report under sdkver, so
            // the two have to change together.
            val options = atd()
            options.igq("YOUR_HIIDO_APP_KEY")
            options.igs("appupdatehelper-android")
            options.igu(UpdateManager.channel)
            options.igw("1.1.7")
            sdkInstance = HiidoSDK.hsn().hui()
            // The debug switch points the instance at a test endpoint before ihf receives the
            // options.
            if (UpdateManager.debug) {
                // 测试环境地址
                sdkInstance?.ihg("https://datatest.hiido.com/c.gif")
            }

            // Passing applicationContext means the SDK is handed the application context rather
            // than the caller's context.
            sdkInstance?.ihf(context.applicationContext, options)

        }
    }


    fun report(content: atb) {

        // Only logs. The fields below are still written, and the final ?. call does nothing, so
        // the event is dropped.
        if (sdkInstance == null) {
            LogFacade.warn(logTag, "HiStat not init")
        }
        // appid 关键字：appid
        content.jdp(appIdKey, UpdateManager.appId)

        // sdkver 关键字：sdkver
        // sdk的版本号
        content.jdp(sdkVerKey, "1.1.7")


        // sys 关键字：sys
        // 操作系统的类型，2为Android
        content.jdk(sysKey, 2)

        // net 关键字：net
        // 当前网络类型
        content.jdk(netKey, getNetworkType(UpdateManager.getAppContext()))

        // countrycode 关键字：countrycode
        // icc 地区码
        content.jdp(countryCodeKey, UpdateManager.countryCode)

        // channel 关键字：channel
        // 产品的当前渠道号
        content.jdp(channelKey, UpdateManager.channel)

        // sourcever 关键字：sourcever
        // 源版本号
        content.jdp(sourceVerKey, UpdateManager.sourceVersion)

        // mbos 关键字：mbos
        // 当前手机的系统版本
        content.jdp(mbosKey, Build.VERSION.RELEASE)

        // Logs whatever the caller put under the stage key, which report itself never sets.
        LogFacade.info(logTag, "上报了一个 " + content.jdn(stageKey))

        // 提交上报数据
        sdkInstance?.ihk(updateEvent, content.igm(), false, true);
    }

    /**
     * Converts NetworkUtil's result to its int value, which report writes under the net key.
     */
    fun getNetworkType(context: Context): Int {
        return NetworkUtil.instance.getNetworkType(context).value
    }

}
