/*
 * Starts the system package installer for a downloaded APK and offers a helper that closes the
 * app's tasks. createInstallIntent builds a view intent for the APK MIME type, using a content URI
 * from the app's FileProvider on Android N and later and a file URI before that. startInstall
 * launches the intent only if some activity can handle it. verifyAndInstall runs ApkVerifyTask on
 * an executor and installs on the main thread after the MD5 check, while install skips the check
 * and starts at once.
 */
package com.duowan.appupdatelib.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.FileProvider
import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.UpdateController
import com.duowan.appupdatelib.log.LogFacade
import java.io.File

/**
 *安装操作
 */
object InstallUtils {
    const val TAG = "InstallUtils"
    /**
     * Request code for startActivityForResult, used only when the context is an Activity.
     */
    private const val REQUEST_INSTALL = 999


    /**
     * 安装
     *
     * @param context
     * @param appFile
     */
    fun startInstall(context: Context, appFile: File): Boolean {
        try {
            val intent = createInstallIntent(context, appFile)
            val list = context.packageManager.queryIntentActivities(intent, 0)
            // When no activity can handle the intent, nothing is launched and false is returned,
            // which callers report as an install error.
            if (list.size > 0) {
                if (context is Activity) {
                    context.startActivityForResult(intent, REQUEST_INSTALL)
                } else {
                    context.startActivity(intent)
                }
                return true
            }
        } catch (e: Exception) {
            LogFacade.info(
                TAG, "使用系统的意图进行apk安装失败！" +
                        "exception = " + e.message
            )
        }

        return false
    }

    /**
     * 创建intent
     */
    fun createInstallIntent(context: Context, appFile: File): Intent? {
        var intent: Intent? = null
        try {
            intent = Intent(Intent.ACTION_VIEW)
            intent!!.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // From Android N, file URIs may not be passed to other apps, so the FileProvider
            // registered under the package name plus ".updateFileProvider" supplies a content URI
            // and read access is granted to the installer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 授权这个URI的读权限，并允许持久化授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)

                val fileUri =
                    FileProvider.getUriForFile(context, context.applicationContext.packageName + ".updateFileProvider", appFile)
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive")
            }
        } catch (e: Exception) {
            LogFacade.info(
                TAG, "获取安装的意图失败！" +
                        " exception = " + e.message
            )
            return null
        }

        return intent
    }

    /**
     * 结束所有任务（低版本直接退出进程）
     */
    fun finishAllTasks() {
        val activityManager = UpdateManager.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // On API 21 and above, each of the app's tasks is finished and removed; below that the
        // whole process exits.
        if (Build.VERSION.SDK_INT >= 21) {
            val tasks = activityManager.appTasks
            for (task in tasks) {
                task.finishAndRemoveTask()
            }
        } else {
            System.exit(0)
        }
    }

    fun verifyAndInstall(updateEntity: UpdateEntity, file: File, callback: UpdateController.DownloadStartListener? = null) {

        // The handler is bound to the main looper, so the install that follows a successful check
        // runs on the UI thread.
        val handler = Handler(Looper.getMainLooper())
        ExecutorHolder.execute2(ApkVerifyTask(file, updateEntity, handler, callback))
    }


    fun install(file: File, callback: UpdateController.DownloadStartListener? = null) {
        // The listener fires before the install starts, the same order ApkVerifyTask uses.
        callback?.onDownloadStart()
        if (!startInstall(UpdateManager.getAppContext(), file)) {
            ResultReport.reportInstallError()
        }
    }
}
