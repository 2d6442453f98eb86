/*
 * Checks a downloaded APK against its expected MD5 on a worker thread and, only on a match, hands
 * installation to the main thread. The run method hashes the file and compares the result with the
 * entity's MD5, ignoring case. On a mismatch it logs both values and reports an MD5 mismatch. On a
 * match it posts a block to the supplied handler, which notifies the listener, starts the install
 * and reports if the install cannot start.
 */
package com.duowan.appupdatelib.utils

import android.os.Handler
import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.UpdateController
import com.duowan.appupdatelib.log.LogFacade
import java.io.File
import java.io.IOException

/**
 * apk下载完成校验
 */
class ApkVerifyTask(private val apkFile: File, private val updateEntity: UpdateEntity, private val handler: Handler,private val callback: UpdateController.DownloadStartListener?) :
    Runnable {

    override fun run() {
        // A read failure is only logged, and the task still goes on to the comparison below using
        // this initial value.
        var md5 = ""
        try {
            md5 = Md5Utils.md5OfFile(apkFile)
        } catch (e: IOException) {
            LogFacade.info(FileUtils.TAG, "GetFileMD5String error " + e.message)
        }

        val isVerify = updateEntity.getMd5().equals(md5, ignoreCase = true)
        LogFacade.info(FileUtils.TAG, "UpdateService.isValidUpdateFile, update = $apkFile, md5 same = $isVerify")
        if (!isVerify) {
            LogFacade.info(
                FileUtils.TAG,
                "UpdateService.isValidUpdateFile, file = " + apkFile.path + ", length = " + apkFile.length()
                        + ", info.md5 = " + updateEntity.getMd5() + ", file md5 = " + md5
            )
            ResultReport.reportDownloadError(ResultReport.ERROR_CODE_MD5_MISMATCH)
        }
        if (isVerify) {
            // The listener call and the install run on the handler's thread; verifyAndInstall
            // passes a handler on the main looper.
            handler.post {
                callback?.onDownloadStart()
                if (!InstallUtils.startInstall(UpdateManager.getAppContext(), apkFile)) {
                    ResultReport.reportInstallError()
                }
            }
        }

    }
}
