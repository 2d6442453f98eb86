/*
 * Holds process-wide update settings in one singleton, set through chained setters that each store
 * a value and return the same object. createBuilder hands out an UpdateBuilder, which copies most
 * of these values once when it is constructed, so the setters must run before createBuilder.
 * cleanOldApks is the startup step: it stores the context that getAppContext later returns, and if
 * the stored target version equals sourceVersion it treats the update as installed. In that case
 * it reports success, deletes cached files other than the target APK and clears the stored update
 * data.
 */
package com.duowan.appupdatelib

import android.content.Context
import android.content.pm.PackageManager
import com.duowan.appupdatelib.config.UpdateBuilder
import com.duowan.appupdatelib.log.AndroidLogger
import com.duowan.appupdatelib.log.LogFacade
import com.duowan.appupdatelib.log.Logger
import com.duowan.appupdatelib.statistics.StatsReporter
import com.duowan.appupdatelib.statistics.StatsThresholds
import com.duowan.appupdatelib.utils.FileUtils
import com.duowan.appupdatelib.utils.ResultReport
import com.duowan.appupdatelib.utils.UpdatePrefs
import com.yy.hiidostatis.api.atb

object UpdateManager {
    private const val TAG = "UpdateManager"

    var debug = false
        private set

    var silent = false
        private set

    private var appContext: Context? = null

    var appId: String = ""
        private set

    var sourceVersion: String = ""
        private set

    var hdid: String = ""
        private set

    var yyno: String = ""
        private set

    var channel = "official"
        private set

    var ispType: String = ""
        private set

    var netType: String = ""
        private set

    var osVersion: String = ""
        private set

    var uid: String = ""
        private set

    var countryCode = "cn"
        private set

    var cacheDir: String = ""
        private set

    /**
     * Defaults to -1 and is not copied into UpdateBuilder; the same holds for debug, notify,
     * autoDownload and logLevel.
     */
    var updateMode: Int = -1
        private set

    var notify = true
        private set

    var autoDownload = true
        private set

    var autoInstall = true
        private set

    var logLevel = 1
        private set

    var logger: Logger = AndroidLogger()
        private set

    /**
     * Needs setSourceVersion first, because with an empty sourceVersion the whole cleanup branch
     * is skipped. Returns whether WRITE_EXTERNAL_STORAGE is granted to the caller or this process.
     */
    fun cleanOldApks(context: Context): Boolean {
        appContext = context
        StatsReporter.init(context)
        val fileUtils = FileUtils
        fileUtils.updateStorageState()
        // Example: a stored targetVer of "2.1" and a sourceVersion of "2.1" count as an installed
        // update; "2.0" against "2.1" skips straight to storing the source version.
        if (sourceVersion.isNotEmpty() && UpdatePrefs.getInstance().targetVer == sourceVersion) {
            ResultReport.reportInstallSuccess(this)
            val targetFileName = UpdatePrefs.getInstance().targetApkFileName
            // The directory comes from the cacheDir saved in UpdatePrefs, not from this object's
            // cacheDir field.
            val root = fileUtils.getCacheDir(context, UpdatePrefs.getInstance().cacheDir)
            try {
                // listFiles returns null when root is not a readable directory, so the safe calls
                // below then delete nothing.
                val fileNames = root.listFiles()
                // Every file except the one named targetFileName is removed; the result of delete
                // is ignored, so a file that cannot be deleted is left without a log line.
                fileNames?.filter { it.name != targetFileName }?.forEach {
                    LogFacade.info(
                        TAG,
                        "detele file ${it.path}"
                    )
                    it.delete()
                }
            } catch (e: Exception) {
                LogFacade.warn(TAG, "detele apk fail: ${e.message}")
            }
            LogFacade.info(TAG, "report = report success")
            //安装成功的话即安装的软件版本与当前版本相等
            // 1: 差分升级
            if (UpdatePrefs.getInstance().upgradeType == 1) {
                try {
                    // Builds an atb record from the rule id, the target and source versions, a
                    // diff flag of 1, a state of 1 and the highest stage, then passes it to
                    // StatsReporter.report; any exception is only logged.
                    val hdiLog = atb()
                    hdiLog.jdk(StatsReporter.getRuleIdKey(), UpdatePrefs.getInstance().ruleId)
                    hdiLog.jdp(StatsReporter.getTargetVerKey(), UpdatePrefs.getInstance().targetVer)
                    hdiLog.jdp(StatsReporter.getSourceVerKey(), UpdatePrefs.getInstance().sourceVer)
                    hdiLog.jdk(StatsReporter.diffKey, 1)
                    hdiLog.jdk(StatsReporter.getStateKey(), 1)
                    hdiLog.jdk(StatsReporter.getStageKey(), StatsThresholds.getHighest())
                    LogFacade.info(
                        TAG,
                        "差分升级成功 ${UpdatePrefs.getInstance().sourceVer} to ${UpdatePrefs.getInstance().targetVer}"
                    )
                    StatsReporter.report(hdiLog)
                } catch (e: Exception) {
                    LogFacade.errorThrowable(TAG, e)
                }
            }
            // Runs after every read of the stored target data in this branch, so it must stay last
            // here.
            UpdatePrefs.getInstance().clear2()
        }
        // Runs on every call, matched or not, and stores the current version even when it is
        // empty.
        UpdatePrefs.getInstance().sourceVer = sourceVersion
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Throws NullPointerException if cleanOldApks has not been called yet.
     */
    fun getAppContext(): Context {
        return appContext!!
    }

    fun setDebug(debug: Boolean): UpdateManager {
        this.debug = debug
        return this
    }

    fun setSilent(silent: Boolean): UpdateManager {
        this.silent = silent
        return this
    }

    fun setAutoDownload(autoDownload: Boolean): UpdateManager {
        this.autoDownload = autoDownload
        return this
    }

    /**
     * 设置安装包操作目录
     *
     * @param dir 文件存放目录
     */
    fun setCacheDir(dir: String): UpdateManager {
        this.cacheDir = dir
        return this
    }

    /**
     * 设置网络类型
     *
     * @param netType
     */
    fun setNetType(netType: String): UpdateManager {
        this.netType = netType
        return this
    }

    /**
     * 设置运营商
     *
     * @param ispType
     */
    fun setIspType(ispType: String): UpdateManager {
        this.ispType = ispType
        return this
    }

    /**
     * 设置渠道号
     *
     * @param channel
     */
    fun setChannel(channel: String): UpdateManager {
        this.channel = channel
        return this
    }


    /**
     * 设置系统版本号
     *
     * @param osVersion
     */
    fun setOsVersion(osVersion: String): UpdateManager {
        this.osVersion = osVersion
        return this
    }


    /**
     * 设置应用ID
     *
     * @param appId
     */
    fun setAppId(appId: String): UpdateManager {
        this.appId = appId
        return this
    }


    /**
     * 设置应用版本
     *
     * @param sourceVersion
     */
    fun setSourceVersion(sourceVersion: String): UpdateManager {
        this.sourceVersion = sourceVersion
        return this
    }

    /**
     * 设置厂商ID
     *
     * @param hdid
     */
    fun setHdid(hdid: String): UpdateManager {
        this.hdid = hdid
        return this
    }

    /**
     * 设置用户YYID
     *
     * @param yyno
     */
    fun setYyno(yyno: String): UpdateManager {
        this.yyno = yyno
        return this
    }


    /**
     * 设置用户UID
     */
    fun setUid(uid: String): UpdateManager {
        this.uid = uid
        return this
    }


    /**
     * 配置升级模式
     */
    fun setUpdateMode(updateMode: Int): UpdateManager {
        this.updateMode = updateMode
        return this
    }

    /**
     * 设置地区
     */
    fun setCountryCode(code: String): UpdateManager {
        this.countryCode = code
        return this
    }

    /*
        自动安装
     */
    fun setAutoInstall(autoInstall: Boolean): UpdateManager {
        this.autoInstall = autoInstall
        return this
    }

    fun setLogger(logger: Logger): UpdateManager {
        // Qualified with the object name because the parameter shadows the property.
        UpdateManager.logger = logger
        return this
    }

    fun setLogLevel(logLevel: Int): UpdateManager {
        // Values outside 1..6 fall back to 1: 0 or 7 becomes 1, while 3 stays 3.
        UpdateManager.logLevel = if (1 <= logLevel && 6 >= logLevel) {
            logLevel
        } else {
            1
        }
        return this
    }

    fun setNotify(notify: Boolean): UpdateManager {
        this.notify = notify
        return this
    }

    /**
     * Each call gives a new builder that captures the settings held at that moment.
     */
    fun createBuilder(context: Context): UpdateBuilder {
        return UpdateBuilder(context)
    }
}
