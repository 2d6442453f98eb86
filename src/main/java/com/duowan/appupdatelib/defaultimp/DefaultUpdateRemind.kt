/*
 * Default UpdateHandler that shows the update UI with platform dialogs and installs the downloaded
 * file. Every dialog method first checks isActivityAlive on the controller's context and only logs
 * when that fails, so a non-Activity context never gets a dialog. Button presses and dialog
 * displays are counted through reportUserAction, and download buttons call back into
 * UpdateController.startDownload.
 */
package com.duowan.appupdatelib.defaultimp

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Build
import android.widget.Toast
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.UpdateController
import com.duowan.appupdatelib.callback.UpdateHandler
import com.duowan.appupdatelib.log.LogFacade
import com.duowan.appupdatelib.utils.InstallUtils
import com.duowan.appupdatelib.utils.ResultReport
import java.io.File

/**
 * 提醒部分功能ui 处理类，默认实现
 */
class DefaultUpdateRemind : UpdateHandler {
    override fun install(updateInfo: UpdateEntity, file: File, isForce: Boolean) {
        // isForce routes to verifyAndInstall, which also receives the UpdateEntity; otherwise the
        // file is installed directly.
        if (isForce) {
            InstallUtils.verifyAndInstall(updateInfo, file)
        } else {
            InstallUtils.install(file)
        }
    }

    override fun checkUpdate(updateInfo: UpdateEntity, updateHelper: UpdateController) {
        val context = updateHelper.context
        if (isActivityAlive(context)) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(updateInfo.des)
            // The dialog is not cancelable, so back or an outside tap cannot close it; one of the
            // two buttons must be pressed.
            builder.setCancelable(false)
            // Starts the download with true as a second argument, which showForceDialog leaves
            // out; the negative button only records the refusal.
            builder.setPositiveButton(
                "立即下载"
            ) { dialog, _ ->
                updateHelper.startDownload(updateInfo, true)
                reportUserAction(PRESS_DOWNLOAD)
                LogFacade.info(TAG, "showAutoUpdateDialog: download ")
                dialog.dismiss()
            }
            builder.setNegativeButton(
                "以后再说"
            ) { dialog, _ ->
                reportUserAction(NOT_PRESS_DOWNLOAD)
                dialog.dismiss()
            }
            val dialog: Dialog = builder.create()
            dialog.show()
            reportUserAction(DIALOG_SHOW)

        }
        LogFacade.info(TAG, "showAutoUpdateDialog: show ")
    }

    override fun showUpdateDialog(updateInfo: UpdateEntity, updateHelper: UpdateController) {
        val context = updateHelper.context
        if (isActivityAlive(context)) {
            // Shown as a non-cancelable progress dialog just before the download starts; unlike
            // the other dialogs, it has no buttons.
            ProgressDialog.show(context, "更新中", "正在更新", false, false)
            reportUserAction(DIALOG_SHOW)
            updateHelper.startDownload(updateInfo)
        }
        LogFacade.info(TAG, "showForceDialog: show ")
    }

    override fun onCancel(updateHelper: UpdateController) {
        val context = updateHelper.context
        if (isActivityAlive(context)) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage("未检测到新版本")
            builder.setCancelable(true)
            // The shared DismissClickListener only closes the dialog, and this dialog is
            // cancelable, unlike the download prompts.
            builder.setPositiveButton("确定", DismissClickListener)
            val dialog: Dialog = builder.create()
            dialog.show()
            reportUserAction(DIALOG_SHOW)
        }
        LogFacade.info(TAG, "showNoUpdateDialog: show ")
    }

    /**
     * 根据当前activity的状态，判断是否弹出对话框
     *
     * @return 是否弹出对话框
     */
    fun isActivityAlive(context: Context?): Boolean {
        // Only a live Activity qualifies; null or any other Context returns false.
        if (context != null && context is Activity) {
            if (context.isFinishing) {
                LogFacade.warn(TAG, "activity is finishing")
                return false
            }
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= 17 && context.isDestroyed) {
                LogFacade.warn(TAG, "activity is isDestroyed")
                return false
            }
            return true
        }
        return false
    }

    override fun showForceDialog(updateInfo: UpdateEntity, updateHelper: UpdateController) {
        val context = updateHelper.context
        if (isActivityAlive(context)) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(updateInfo.des)
            builder.setCancelable(false)
            builder.setPositiveButton(
                "立即下载"
            ) { dialog, _ ->
                updateHelper.startDownload(updateInfo)
                reportUserAction(PRESS_DOWNLOAD)
                LogFacade.info(TAG, "showManualUpdateDialog: download ")
                dialog.dismiss()
            }
            builder.setNegativeButton(
                "以后再说"
            ) { dialog, _ ->
                reportUserAction(NOT_PRESS_DOWNLOAD)
                dialog.dismiss()
            }
            val dialog: Dialog = builder.create()
            dialog.show()
            reportUserAction(DIALOG_SHOW)

        }
        LogFacade.info(TAG, "showManualUpdateDialog: show ")
    }

    /**
     * Only tells the user by toast that the download goes on; the download itself is not touched
     * here.
     */
    override fun onDismiss(updateHelper: UpdateController) {
        val context: Context? = updateHelper.context
        if (isActivityAlive(context)) {
            Toast.makeText(updateHelper.context, "新版本正在下载", Toast.LENGTH_SHORT).show()
        }
    }

    fun reportUserAction(action: Int) {
        // Each known code maps to one ResultReport call; any other value falls through and nothing
        // is reported.
        when (action) {
            PRESS_DOWNLOAD -> ResultReport.reportDownloadNow()
            NOT_PRESS_DOWNLOAD -> ResultReport.reportDownloadLastTime()
            DIALOG_SHOW -> ResultReport.reportPopDialog()
        }
    }

    companion object {

        const val TAG = "DefaultUpdateRemind"
        /**
         * These values only select a ResultReport call in reportUserAction.
         */
        private const val PRESS_DOWNLOAD = 8
        private const val NOT_PRESS_DOWNLOAD = 9
        private const val DIALOG_SHOW = 10
    }
}
