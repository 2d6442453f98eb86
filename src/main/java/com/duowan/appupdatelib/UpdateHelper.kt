/*
 * Runs an app-update flow. It builds a check request from device and app fields taken from the
 * builder, posts it through a checker, and then sends the parsed response either to UI callbacks
 * or straight into a local download step. The download step hashes cached files on a background
 * executor and tries them in order. A verified target APK is installed at once. A verified source
 * APK plus a verified diff patch triggers a patch merge, whose result arrives by broadcast. If
 * neither holds, stale files are deleted and a full download goes to the service bridge. The
 * checking flag and the manual mode are shared state that block re-entry, and every UI or Context
 * step is posted to the main-thread handler.
 */
package com.duowan.appupdatelib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.duowan.appupdatelib.bean.RequestEntity
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.ApiService
import com.duowan.appupdatelib.callback.DownloadListener
import com.duowan.appupdatelib.callback.NetworkService
import com.duowan.appupdatelib.callback.ServiceBridge
import com.duowan.appupdatelib.callback.UpdateController
import com.duowan.appupdatelib.callback.UpdateHandler
import com.duowan.appupdatelib.callback.UpdateListener
import com.duowan.appupdatelib.config.UpdateBuilder
import com.duowan.appupdatelib.defaultimp.DefaultChecker
import com.duowan.appupdatelib.defaultimp.DefaultServiceBridge
import com.duowan.appupdatelib.defaultimp.DiffMergeListener
import com.duowan.appupdatelib.defaultimp.DownloadService
import com.duowan.appupdatelib.http.dns.DnsManager
import com.duowan.appupdatelib.log.LogFacade
import com.duowan.appupdatelib.statistics.StatsReporter
import com.duowan.appupdatelib.statistics.StatsThresholds
import com.duowan.appupdatelib.utils.ExecutorHolder
import com.duowan.appupdatelib.utils.FileUtils
import com.duowan.appupdatelib.utils.InstallUtils
import com.duowan.appupdatelib.utils.JsonParser
import com.duowan.appupdatelib.utils.Md5Utils
import com.duowan.appupdatelib.utils.ResultReport
import com.duowan.appupdatelib.utils.UpdatePrefs
import com.duowan.appupdatelib.utils.UpdateUrls
import com.yy.hiidostatis.api.atb
import com.yy.patch.YYPatchService
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * 升级工作类
 */
class UpdateHelper(builder: UpdateBuilder) : UpdateController {
    /**
     * Set true in setServerIndex after the request is posted and cleared first thing in
     * checkUpdate; together with DownloadService's running state it makes isBusy refuse new work.
     */
    @JvmField
    var checking: Boolean = false
    var appId: String
    var sourceVersion: String
    var hdid: String
    var yyno: String
    var channel: String
    var ispType: String
    var netType: String
    var osVersion: String
    var appKey: String
    var uid: String
    var country: String
    var silentDownload: Boolean
    var downloadDir: String
    /**
     * Mode of the latest request: 0 is automatic and 1 is manual, matching MODE_AUTO and
     * MODE_MANUAL. isBusy, checkUpdate and onCheckComplete all branch on it.
     */
    var manual: Int = 0

    var downloadCallback: DownloadListener
    override var networkService: NetworkService?
    var uiHandler: UpdateHandler?
    var updateTask: UpdateListener?
    var appContext: Context
    /**
     * Copied from the builder's autoInstall. When true, a verified target APK is installed
     * directly; when false, installation is handed to the UI handler instead.
     */
    @Volatile
    var enabled: Boolean
    /**
     * Bound to the main looper. Every callback, file deletion and receiver registration that
     * follows the background hashing in downloadApk is posted through it.
     */
    var mainHandler: Handler
    /**
     * Held weakly, so the context getter may return null once the builder's context is collected;
     * appContext is held strongly and is the one used for receivers and Wi-Fi checks.
     */
    var contextRef: WeakReference<Context?>?
    private var updateChecker: ApiService? = DefaultChecker()
    private var installHandler: ServiceBridge? = DefaultServiceBridge()
    override val context: Context?
        get() = contextRef?.get()

    /**
     * Despite its name, this checks that appId, appKey, sourceVersion and hdid are all non-empty.
     * Only then does it call the update listener's onStart; otherwise it logs an error and
     * returns. setServerIndex does not look at the outcome and posts its request either way.
     */
    override fun cancel() {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)
                || TextUtils.isEmpty(sourceVersion) || TextUtils.isEmpty(hdid)) {
            LogFacade.error(LOG_TAG, "检查版本更新的请求参数不全")
            return
        }
        if (updateTask != null) {
            updateTask!!.onStart()
        }
    }

    /**
     * Performs the update check. It copies every identifying field plus the mode into a
     * RequestEntity, stops if busy, stores the download directory in prefs, and posts the request
     * with this object as the callback target. The checking flag is raised only after the post,
     * and checkUpdate clears it when the response arrives.
     */
    override fun setServerIndex(isManual: Int) {
        LogFacade.info(LOG_TAG, "check")
        val url: String = UpdateUrls.buildCheckUpdateUrl(appId)
        val entity: RequestEntity = RequestEntity()
        entity.appid = appId
        entity.sourceVersion = sourceVersion
        entity.hdid = hdid
        entity.yyno = yyno
        entity.channel = channel
        entity.ispType = ispType
        entity.netType = netType
        entity.osVersion = osVersion
        entity.appKey = appKey
        entity.manual = isManual
        entity.uid = uid
        entity.country = country
        // Recorded before the busy test, so a manual request that is rejected still makes isBusy
        // dismiss the UI.
        manual = isManual
        if (isBusy()) {
            return
        }
        cancel()
        UpdatePrefs.getInstance().setCacheDir(downloadDir)
        updateChecker?.postRequest(url, entity, this)
        checking = true
    }

    /**
     * Releases the install bridge only when prefs report no force update and the new entity is
     * forced. checkUpdate calls this before saveUpdateEntity, so the prefs check runs before the
     * new entity is stored.
     */
    private fun notifyForceUpdate(entity: UpdateEntity) {
        val updatePrefs: UpdatePrefs = UpdatePrefs.getInstance()
        if (updatePrefs.isForceUpdate() == false && entity.getIsForce()) {
            if (installHandler != null) {
                installHandler!!.release()
            }
        }
    }

    /**
     * Only forwards onStop to the update listener when one was supplied.
     */
    override fun retry() {
        if (updateTask != null) {
            updateTask!!.onStop()
        }
    }

    /**
     * True while a check is pending or DownloadService reports it is running. In manual mode it
     * also tells the UI handler to dismiss before returning true. For example, checking=false,
     * service running and manual=0 returns true with no UI call.
     */
    fun isBusy(): Boolean {
        if ((checking || DownloadService.Companion.isRunning()) && manual == 1) {
            if (uiHandler != null) {
                uiHandler!!.onDismiss(this)
            }
            return true
        }
        return checking || DownloadService.Companion.isRunning()
    }

    /**
     * Delegates to JsonParser; a null result is passed back to the caller unchanged.
     */
    override fun parseUpdateEntity(json: String): UpdateEntity? {
        return JsonParser.parseUpdateEntity(json)
    }

    /**
     * Response handler. Clearing checking first lets later requests through isBusy, and the entity
     * is saved and given networkService; the !! throws if the builder supplied none. In automatic
     * mode, a forced entity opens the update dialog, a non-silent one goes to the UI's
     * checkUpdate, and a silent one downloads at once. In manual mode the force dialog is shown
     * whatever the entity's flags are.
     */
    override fun checkUpdate(updateEntity: UpdateEntity, updateHelper: UpdateController) {
        checking = false
        notifyForceUpdate(updateEntity)
        UpdatePrefs.getInstance().saveUpdateEntity(updateEntity)
        updateEntity.setNetworkService(networkService!!)
        if (manual == 0) {
            if (updateEntity.getIsForce()) {
                if (uiHandler != null) {
                    uiHandler!!.showUpdateDialog(updateEntity, updateHelper)
                }
            } else if (!updateEntity.isSilentDownload) {
                if (uiHandler != null) {
                    uiHandler!!.checkUpdate(updateEntity, updateHelper)
                }
            } else {
                // Passes silentDownload as the checkWifi argument, so when that flag is set the
                // silent download only proceeds on Wi-Fi.
                startDownload(updateEntity, silentDownload)
            }
        } else {
            if (uiHandler != null) {
                uiHandler!!.showForceDialog(updateEntity, updateHelper)
            }
        }
    }

    /**
     * Only manual mode notifies the UI through onCancel; automatic mode does nothing here.
     */
    override fun onCheckComplete(updateHelper: UpdateController) {
        if (manual == 1) {
            if (uiHandler != null) {
                uiHandler!!.onCancel(updateHelper)
            }
        }
    }

    override fun startDownload(updateEntity: UpdateEntity, checkWifi: Boolean,
                               listener: UpdateController.DownloadStartListener?) {
        downloadApk(updateEntity, checkWifi, listener)
    }

    /**
     * desFile is the path of the source APK and apkFile is the target APK, both inside
     * downloadDir. upgradetype is reset to 0 in the entity and in prefs before any work, and is
     * raised to 1 only after a source APK passes its MD5 check. All hashing runs on the executor
     * thread, and each outcome ends by posting its work to mainHandler.
     */
    private fun downloadApk(updateEntity: UpdateEntity, checkWifi: Boolean,
                            listener: UpdateController.DownloadStartListener?) {
        val desFile = FileUtils.getDownloadApk(downloadDir,
                updateEntity.getSourceApkFileName()).path
        val apkFile: File = FileUtils.getDownloadApk(downloadDir, updateEntity.getTargetApkFileName())
        LogFacade.info(LOG_TAG, "downloadApk exists download updateEntity = " + updateEntity)
        updateEntity.upgradetype = 0
        UpdatePrefs.getInstance().setUpgradeType(0)
        ExecutorHolder.Companion.execute2(object : Runnable {
            override fun run() {

                // 增量更新/全量更新
                var isValid: Boolean = apkFile != null && apkFile.exists()
                if (isValid) {
                    var md5: String = ""
                    try {
                        // An IOException while hashing is only logged, so the comparison below
                        // still runs.
                        md5 = Md5Utils.md5OfFile(apkFile)
                    } catch (e: IOException) {
                        LogFacade.info("FileUtils", "GetFileMD5String error " + e.message)
                    }
                    isValid = updateEntity.getMd5().equals(md5, ignoreCase = true)
                    LogFacade.info("FileUtils", "UpdateService.isValidUpdateFile, update = " + apkFile
                            + ", md5 same = " + isValid)
                    if (!isValid) {
                        LogFacade.info("FileUtils", "UpdateService.isValidUpdateFile, file = " + apkFile.path
                                + ", length = " + apkFile.length() + ", info.md5 = " + updateEntity.getMd5() + ", file md5 = " + md5)
                        ResultReport.reportDownloadError(505)
                    }
                } else {
                    LogFacade.info("FileUtils", "apkFile=$apkFile not exists")
                }
                // A verified target skips both the patch path and the full download; installation
                // runs on the main thread.
                if (isValid) {
                    mainHandler.post(object : Runnable {
                        public override fun run() {
                            // 下载目标文件存在
                            LogFacade.info(LOG_TAG, "downloadApk exists isValid post ready return")
                            if (enabled) {
                                InstallUtils.install(apkFile, listener)
                            } else {
                                if (uiHandler != null) {
                                    uiHandler!!.install(updateEntity, apkFile, false)
                                }
                            }
                        }
                    })
                    return
                }
                // Second option: patch the current source APK, which must first match
                // sourceVerMd5.
                if (!TextUtils.isEmpty(desFile)) {
                    val sourceFile: File = File(desFile)
                    if (!sourceFile.exists()) {
                        LogFacade.info("FileUtils", "sourceFile=$sourceFile not exists")
                    } else {
                        var md5: String = ""
                        try {
                            md5 = Md5Utils.md5OfFile(sourceFile)
                        } catch (e: IOException) {
                            LogFacade.info("FileUtils", "GetFileMD5String error " + e.message)
                        }
                        isValid = updateEntity.sourceVerMd5.equals(md5, ignoreCase = true)
                        LogFacade.info("FileUtils", "UpdateService.isValidUpdateFile, update = " + desFile
                                + ", md5 same = " + isValid)
                        if (!isValid) {
                            LogFacade.info("FileUtils",
                                    "UpdateService.isValidUpdateFile, file = " + desFile
                                            + ", length = " + sourceFile.length() + ", info.md5 = " + updateEntity.sourceVerMd5 + ", file md5 = " + md5)
                            ResultReport.reportDownloadError(505)
                        }
                    }
                    // 源文件存在
                    if (isValid) {
                        // Posted, not applied directly, so the entity and prefs change on the main
                        // thread. The merge runnable is posted to the same handler later and
                        // therefore runs after this one, so its stats read upgradetype 1.
                        mainHandler.post(object : Runnable {
                            public override fun run() {
                                updateEntity.upgradetype = 1
                                UpdatePrefs.getInstance().setUpgradeType(1)
                            }
                        })
                        // The patch must also be present and match diffPatchMd5 before a merge is
                        // attempted.
                        val diffFile: File = FileUtils.getDownloadApk(downloadDir, updateEntity.getDiffPatchFileName())
                        isValid = diffFile != null && diffFile.exists()
                        if (isValid) {
                            var md5: String = ""
                            try {
                                md5 = Md5Utils.md5OfFile(diffFile)
                            } catch (e: IOException) {
                                LogFacade.info("FileUtils", "GetFileMD5String error " + e.message)
                            }
                            // A null diffPatchMd5 is replaced before the comparison, so equals is
                            // never called on null.
                            isValid = (if (updateEntity.diffPatchMd5 != null) updateEntity.diffPatchMd5 else "").equals(md5, ignoreCase = true)
                            LogFacade.info("FileUtils", "UpdateService.isValidUpdateFile, update = " + diffFile
                                    + ", md5 same = " + isValid)
                            if (!isValid) {
                                LogFacade.info("FileUtils", "UpdateService.isValidUpdateFile, file = " + diffFile.path
                                        + ", length = " + diffFile.length() + ", info.md5 = " + updateEntity.diffPatchMd5 + ", file md5 = " + md5)
                                ResultReport.reportDownloadError(505)
                            }
                        } else {
                            LogFacade.info("FileUtils", "diffFile=$diffFile not exists")
                        }
                        if (isValid) {
                            mainHandler.post(object : Runnable {
                                public override fun run() {
                                    // Start time for the merge-duration stat; for example, a
                                    // result broadcast 1,200 ms later reports 1200.
                                    val mTimeBeforeMerge: Long = System.currentTimeMillis()
                                    // Handles the merge result broadcast and unregisters itself
                                    // after the first one it receives.
                                    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
                                        public override fun onReceive(context: Context, intent: Intent?) {
                                            LogFacade.info(LOG_TAG, "broadcastReceiver onReceive")
                                            // A missing extra falls back to -1 and counts as
                                            // failure; only 0 means success. The !! throws if the
                                            // intent is null.
                                            val resultCode: Int = intent!!.getIntExtra(YYPatchService.kmj, -1)
                                            if (resultCode == 0) { //合成成功
                                                // Stats reporting is wrapped so that a failure there
                                                // cannot stop onFinish from being called.
                                                try {
                                                    val builder = atb()
                                                    builder.jdl(StatsReporter.getMergeConsumeKey(), (System.currentTimeMillis() - mTimeBeforeMerge))
                                                    builder.jdk(StatsReporter.getRuleIdKey(), updateEntity.ruleId)
                                                    builder.jdp(StatsReporter.getTargetVerKey(), updateEntity.getVer())
                                                    builder.jdk(StatsReporter.getUpgradeTypeKey(), updateEntity.upgradetype)
                                                    builder.jdk(StatsReporter.getStateKey(), 1)
                                                    builder.jdk(StatsReporter.getStageKey(), StatsThresholds.getHigh())
                                                    StatsReporter.report(builder)
                                                } catch (e: Exception) {
                                                    LogFacade.errorThrowable("DefaultNetworkService", e)
                                                }
                                                // apkFile is the merge output path passed to kmk
                                                // below, so the listener receives the merged target
                                                // APK.
                                                downloadCallback.onFinish(apkFile, updateEntity)
                                            } else {
                                                try {
                                                    val builder = atb()
                                                    builder.jdl(StatsReporter.getMergeConsumeKey(), (System.currentTimeMillis() - mTimeBeforeMerge))
                                                    builder.jdk(StatsReporter.getRuleIdKey(), updateEntity.ruleId)
                                                    builder.jdp(StatsReporter.getTargetVerKey(), updateEntity.getVer())
                                                    builder.jdk(StatsReporter.getUpgradeTypeKey(), updateEntity.upgradetype)
                                                    builder.jdk(StatsReporter.getStateKey(), 0)
                                                    builder.jdk(StatsReporter.getStageKey(), StatsThresholds.getHigh())
                                                    builder.jdp(StatsReporter.getReasonKey(), "合并失败")
                                                    StatsReporter.report(builder)
                                                } catch (e: Exception) {
                                                    LogFacade.errorThrowable("DefaultNetworkService", e)
                                                }
                                                // After reporting the error, the source, target and
                                                // patch files are all deleted and the type is reset
                                                // to 0. The recursive downloadApk then finds neither
                                                // a target nor a source file, falls through to the
                                                // cleanup runnable, and starts a full download.
                                                downloadCallback.onError(Exception("差分升级合并失败"))
                                                try {
                                                    File(desFile).delete()
                                                    apkFile.delete()
                                                    diffFile.delete()
                                                } catch (e: Exception) {
                                                }
                                                updateEntity.upgradetype = 0
                                                UpdatePrefs.getInstance().setUpgradeType(0)
                                                downloadApk(updateEntity, checkWifi, listener)
                                            }
                                            // Unregistered from appContext, the same context used
                                            // to register it, so each merge is handled by exactly
                                            // one receiver.
                                            appContext.unregisterReceiver(this)
                                        }
                                    }
                                    val intent: IntentFilter = IntentFilter()
                                    intent.addAction(YYPatchService.kmi)
                                    // From API 33 the receiver is registered with
                                    // RECEIVER_NOT_EXPORTED, so broadcasts from other apps cannot
                                    // reach it; older releases use the two-argument overload.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                        appContext.registerReceiver(broadcastReceiver, intent, Context.RECEIVER_NOT_EXPORTED)
                                    } else {
                                        appContext.registerReceiver(broadcastReceiver, intent)
                                    }
                                    // The merge starts only after the receiver is registered, so
                                    // the result broadcast cannot arrive before anything listens.
                                    // The arguments are the source path, the output path and the
                                    // patch path.
                                    YYPatchService.kmk(appContext, desFile, apkFile.path, diffFile.path)
                                }
                            })
                            return
                        } else {
                            // Invalid or missing patch: the patch file is deleted while
                            // upgradetype on the entity stays 1. Control then falls through to the
                            // cleanup runnable below.
                            mainHandler.post(object : Runnable {
                                public override fun run() {
                                    updateEntity.upgradetype = 1
                                    try {
                                        diffFile.delete()
                                    } catch (e: Exception) {
                                        LogFacade.errorWithThrowable(LOG_TAG, "Delete apk error.", e)
                                    }
                                }
                            })
                        }
                    }
                }
                // Reached when the target is invalid and the source or patch check failed. The
                // stale target is deleted, then the Wi-Fi and busy checks decide whether the
                // bridge starts a full download.
                mainHandler.post(object : Runnable {
                    public override fun run() {
                        // 删脏数据
                        LogFacade.warn(LOG_TAG, "downloadApk exists is not Valid delete!")
                        try {
                            apkFile.delete()
                        } catch (e: Exception) {
                            LogFacade.errorWithThrowable(LOG_TAG, "Delete apk error.", e)
                        }
                        // 点击下载，直接下载新包
                        LogFacade.info(LOG_TAG, "start download file path = " + apkFile.absolutePath)
                        // With checkWifi false this check is skipped and mobile data is allowed.
                        if (checkWifi && !isWifiConnected(appContext)) {
                            return
                        }
                        // Checked again on the main thread just before binding; in manual mode a
                        // busy state also dismisses the UI.
                        if (isBusy()) {
                            return
                        }
                        if (installHandler != null) {
                            // DiffMergeListener wraps downloadCallback, so the builder's listener
                            // receives the results of the service download.
                            installHandler!!.bindService(updateEntity, DiffMergeListener(appContext, updateEntity, downloadCallback))
                        }
                    }
                })
            }
        })
    }

    /**
     * True only when an active network exists, is connected and is of the Wi-Fi type; with no
     * active network it returns false.
     */
    fun isWifiConnected(context: Context): Boolean {
        val cmManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo: NetworkInfo? = cmManager.getActiveNetworkInfo()
        return (netInfo != null && netInfo.isConnected
                && netInfo.type == ConnectivityManager.TYPE_WIFI)
    }

    /**
     * Copies the builder's fields, except appKey, which is set from a literal instead. DnsManager
     * is initialised with the application context on every construction.
     */
    init {
        appId = builder.appId
        sourceVersion = builder.sourceVersion
        hdid = builder.hdid
        yyno = builder.yyno
        channel = builder.channel
        ispType = builder.ispType
        netType = builder.netType
        osVersion = builder.osVersion
        appKey = "YOUR_APP_KEY"
        uid = builder.uid
        country = builder.countryCode
        silentDownload = builder.silent
        downloadDir = builder.cacheDir
        downloadCallback = builder.downloadListener
        networkService = builder.networkService
        uiHandler = builder.updateDialog
        updateTask = builder.checkListener
        appContext = UpdateManager.getAppContext()
        enabled = builder.autoInstall
        mainHandler = Handler(Looper.getMainLooper())
        contextRef = WeakReference(builder.appContext)
        // With an empty cacheDir and a non-null builder context, downloadDir falls back to the
        // package name.
        if (TextUtils.isEmpty(builder.cacheDir) && builder.appContext != null) {
            downloadDir = builder.appContext.packageName
        }
        DnsManager.getInstance().init(appContext)
    }

    /**
     * MODE_AUTO and MODE_MANUAL match the 0 and 1 values stored in manual.
     */
    companion object {
        const val LOG_TAG: String = "UpdateHelper"
        const val MODE_AUTO: Int = 0
        const val MODE_MANUAL: Int = 1
    }
}
