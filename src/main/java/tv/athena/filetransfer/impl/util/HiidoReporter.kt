/*
 * Reports file-transfer lifecycle events, separately for downloads and uploads, to the HiidoSDK
 * statistics library. init fills an atd options object with the app package name, the fixed value
 * "FileTransferFrom" and the app version name. It then takes the SDK object from
 * HiidoSDK.hsn().hui(), stores it in sdkInstance and passes it the app context and those options.
 * Each report method picks a fixed event string by isDownload and passes it to iin on the stored
 * object under the label "FileTransfer". Until init has run, or if hui() returned null, every
 * report is silently dropped.
 */
package tv.athena.filetransfer.impl.util

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.atd
import com.yy.hiidostatis.defs.atg

import tv.athena.klog.api.LogFacade
import tv.athena.util.AppEnv

object HiidoReporter {

    private const val TAG = "HiidoReport"

    /**
     * Stays null until init stores the SDK object; the safe-call in every report method turns
     * reports into no-ops while it is null.
     */
    private var sdkInstance: atg? = null
    /**
     * Set to true even when hui() returned null, so a later init call only logs and never retries
     * the lookup.
     */
    private var initialized: Boolean = false

    fun init() {
        if (this.initialized) {
            LogFacade.info(TAG, "HiidoReport has init, please check!")
            return
        }

        val options = atd()

        options.igq("HIIDO_APP_KEY_PLACEHOLDER")
        options.igs(AppEnv.getAppContext().packageName)
        options.igu("FileTransferFrom")
        options.igw(getVersionName())

        val sdk = HiidoSDK.hsn().hui()
        sdkInstance = sdk
        sdk?.ihf(AppEnv.getAppContext(), options)
        this.initialized = true
    }

    /**
     * Reads versionName for the app's own package; any Throwable is logged and replaced by
     * "unknown", so init never fails here.
     */
    private fun getVersionName(): String {
        return try {
            val packageManager = AppEnv.getAppContext().packageManager
            val packInfo = packageManager.getPackageInfo(AppEnv.getAppContext().packageName, 0)
            packInfo.versionName
        } catch (error: Throwable) {
            LogFacade.info(TAG, error.toString())
            "unknown"
        }
    }

    /**
     * For example, reportInitTask(true) sends "{FileTransfer:initTaskDownload}" and
     * reportInitTask(false) sends "{FileTransfer:initTaskUpload}"; the other report methods follow
     * the same pattern.
     */
    fun reportInitTask(isDownload: Boolean) {
        val content by lazy { if (isDownload) "{FileTransfer:initTaskDownload}" else "{FileTransfer:initTaskUpload}" }
        sdkInstance?.iin(0, "FileTransfer", content)
    }

    fun reportTaskSuccess(isDownload: Boolean) {
        val content by lazy { if (isDownload) "{FileTransfer:taskSucDownload}" else "{FileTransfer:taskSucUpload}" }
        sdkInstance?.iin(0, "FileTransfer", content)
    }

    fun reportTaskFailure(isDownload: Boolean) {
        val content by lazy { if (isDownload) "{FileTransfer:taskFaiDownload}" else "{FileTransfer:taskFaiUpload}" }
        sdkInstance?.iin(0, "FileTransfer", content)
    }

    fun reportTaskContinue(isDownload: Boolean) {
        val content by lazy { if (isDownload) "{FileTransfer:taskContinueDownload}" else "{FileTransfer:taskContinueUpload}" }
        sdkInstance?.iin(0, "FileTransfer", content)
    }

    fun reportTaskCancel(isDownload: Boolean) {
        val content by lazy { if (isDownload) "{FileTransfer:taskCancelDownload}" else "{FileTransfer:taskCancelUpload}" }
        sdkInstance?.iin(0, "FileTransfer", content)
    }

    fun reportTaskPause(isDownload: Boolean) {
        val content by lazy { if (isDownload) "{FileTransfer:taskPauseDownload}" else "{FileTransfer:taskPauseUpload}" }
        sdkInstance?.iin(0, "FileTransfer", content)
    }

    fun reportRetrySuccess(isDownload: Boolean) {
        val content by lazy { if (isDownload) "{FileTransfer:taskRetrySuDownload}" else "{FileTransfer:taskRetrySuUpload}" }
        sdkInstance?.iin(0, "FileTransfer", content)
    }

    fun reportRetryFailure(isDownload: Boolean) {
        val content by lazy { if (isDownload) "{FileTransfer:taskRetryFaiDownload}" else "{FileTransfer:taskRetryFaiUpload}" }
        sdkInstance?.iin(0, "FileTransfer", content)
    }

}
