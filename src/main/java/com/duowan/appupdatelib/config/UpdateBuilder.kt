/*
 * Collects the settings for one update run through chained with* methods, then build wraps it in
 * an UpdateHelper. The init block seeds the builder from UpdateManager's current values and from
 * default implementations. Because it copies once, later UpdateManager setter calls do not reach a
 * builder that already exists. Per-run overrides therefore go through the with* methods before
 * build.
 */
package com.duowan.appupdatelib.config

import android.content.Context
import com.duowan.appupdatelib.UpdateHelper
import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.callback.DownloadListener
import com.duowan.appupdatelib.callback.NetworkService
import com.duowan.appupdatelib.callback.UpdateHandler
import com.duowan.appupdatelib.callback.UpdateListener
import com.duowan.appupdatelib.defaultimp.DefaultDownloadListener
import com.duowan.appupdatelib.defaultimp.DefaultNetworkService
import com.duowan.appupdatelib.defaultimp.DefaultUpdateRemind
import com.duowan.appupdatelib.defaultimp.NoOpUpdateListener

class UpdateBuilder constructor(context: Context) {

    var appId: String = ""
    var sourceVersion: String = ""
    var hdid: String = ""
    var yyno: String = ""
    /**
     * The empty default is replaced in init by UpdateManager.channel, which is "official" unless
     * changed.
     */
    var channel: String = ""
    var ispType: String = ""
    var netType: String = ""
    var osVersion: String = ""
    var uid: String = ""

    var countryCode: String = ""
    var silent: Boolean = false
    var cacheDir: String = ""

    /**
     * The non-null properties declared without an initializer are legal only because the init
     * block at the end assigns each one during construction.
     */
    var updateDialog: UpdateHandler

    var downloadListener: DownloadListener

    var networkService: NetworkService

    var checkListener: UpdateListener


    /**
     * Seeded from UpdateManager.autoInstall; only setAutoInstallFlag changes it afterwards.
     */
    var autoInstall: Boolean
    /**
     * 应用上下文
     */
    var appContext: Context = context

    fun withCountryCode(code: String): UpdateBuilder {
        this.countryCode = code
        return this
    }

    fun withUid(uid: String): UpdateBuilder {
        this.uid = uid
        return this
    }

    fun withUpdateDialog(updateDialog: UpdateHandler): UpdateBuilder {
        this.updateDialog = updateDialog
        return this
    }

    /**
     * 设置安装包操作目录
     *
     * @param dir 文件存放目录
     */
    fun withCacheDir(dir: String): UpdateBuilder {
        this.cacheDir = dir
        return this
    }

    /**
     * 设置下载状态监听器
     *
     * @param downloaderListener 监听下载情况的监听器
     */
    fun withDownloadListener(downloaderListener: DownloadListener): UpdateBuilder {
        this.downloadListener = downloaderListener
        return this
    }

    /**
     * 设置网络类型
     *
     * @param netType
     */
    fun withNetType(netType: String): UpdateBuilder {
        this.netType = netType
        return this
    }


    fun withSilent(silent: Boolean): UpdateBuilder {
        this.silent = silent
        return this
    }

    /**
     * 设置运营商
     *
     * @param ispType
     */
    fun withIspType(ispType: String): UpdateBuilder {
        this.ispType = ispType
        return this
    }

    /**
     * 设置渠道号
     *
     * @param channel
     */
    fun withChannel(channel: String): UpdateBuilder {
        this.channel = channel
        return this
    }


    /**
     * 设置系统版本号
     *
     * @param osVersion
     */
    fun withOsVersion(osVersion: String): UpdateBuilder {
        this.osVersion = osVersion
        return this
    }


    /**
     * 设置应用ID
     *
     * @param appId
     */
    fun withAppId(appId: String): UpdateBuilder {
        this.appId = appId
        return this
    }


    /**
     * 设置厂商ID
     *
     * @param hdid
     */
    fun withHdid(hdid: String): UpdateBuilder {
        this.hdid = hdid
        return this
    }

    /**
     * 设置用户YYID
     *
     * @param yyno
     */
    fun withYyno(yyno: String): UpdateBuilder {
        this.yyno = yyno
        return this
    }

    /**
     * 设置默认的检测网络服务
     *
     * @param networkService
     */
    fun withNetworkService(networkService: NetworkService): UpdateBuilder {
        this.networkService = networkService
        return this
    }


    /**
     * 设置默认的检测版本最新更新服务
     *
     * @param checkListener
     */
    fun withCheckListener(checkListener: UpdateListener): UpdateBuilder {
        this.checkListener = checkListener
        return this
    }

    /**
     * Unlike the with* methods this returns Unit, so it cannot be part of a call chain.
     */
    fun setAutoInstallFlag(isAutoInstall: Boolean) {
        this.autoInstall = isAutoInstall;
    }

    /**
     * Passes this builder object itself to UpdateHelper rather than a copy.
     */
    fun build(): UpdateHelper {
        return UpdateHelper(this)
    }

    /**
     * Runs after the property initializers above, so its assignments override their empty
     * defaults. The defaults are DefaultDownloadListener, DefaultNetworkService,
     * DefaultUpdateRemind and NoOpUpdateListener. updateMode, notify, autoDownload, debug and
     * logLevel are not copied here.
     */
    init {

        cacheDir = UpdateManager.cacheDir
        downloadListener = DefaultDownloadListener()
        appId = UpdateManager.appId
        sourceVersion = UpdateManager.sourceVersion
        hdid = UpdateManager.hdid
        yyno = UpdateManager.yyno
        uid = UpdateManager.uid
        silent = UpdateManager.silent
        channel = UpdateManager.channel
        ispType = UpdateManager.ispType
        netType = UpdateManager.netType
        osVersion = UpdateManager.osVersion
        networkService = DefaultNetworkService()
        updateDialog = DefaultUpdateRemind()
        countryCode = UpdateManager.countryCode
        checkListener = NoOpUpdateListener()
        autoInstall = UpdateManager.autoInstall

    }
}
