/*
 * Receives download callbacks from the update library and mirrors them in one progress
 * notification, an update status LiveData and reported events. onStart shows the notification at 0
 * and posts ManualType. onProgress redraws it at most about once a second. onError marks it
 * failed, posts ForceType and reports the failure. onFinish marks it complete, posts NormalType,
 * and then waits for the top activity to resume before it asks for storage permission and
 * installs.
 */
package com.cyratix.jolive.app.update

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.DownloadListener
import com.duowan.appupdatelib.utils.InstallUtils
import com.cyratix.jolive.R
import com.cyratix.jolive.app.MainActivity
import com.cyratix.jolive.baseapi.AppInjector
import com.cyratix.jolive.baseapi.bridge.MessageBridge
import tv.athena.klog.api.LogFacade
import tv.athena.util.toast.ToastUtil
import java.io.File

class UpdateDownloadHandler : DownloadListener {
    private val channelId = "download"
    /**
     * Every update uses this same id, so each post replaces the last notification instead of
     * adding a new one.
     */
    private val notificationId = 0x11
    /**
     * Starts at 0, so the first progress callback always passes the throttle.
     */
    private var lastProgressTime = 0L
    private val minIntervalMillis = 1_000L
    /**
     * Built on first use, so the channel exists before the first notify. The one builder is
     * reused, so text and progress set earlier stay unless overwritten; onError, for example,
     * keeps the last progress bar.
     */
    private val notificationBuilder by lazy {
        ensureNotificationChannel()
        NotificationCompat.Builder(getApplication(), channelId).apply {
            setSmallIcon(R.drawable.host_app_update_small_icon)
            setOnlyAlertOnce(true)
            priority = NotificationCompat.PRIORITY_LOW
        }
    }

    private fun getBaseInfo(): MessageBridge = AppInjector.requestClient

    private fun getApplication(): Application = AppInjector.application

    private fun getTopActivity(): FragmentActivity =
        AppInjector.activity

    // 限制进度通知的刷新频率
    private fun shouldReportProgress(): Boolean {
        val curTime = System.currentTimeMillis()
        // The test is strictly greater than. If the last redraw was at 10_000 ms, a callback at
        // 11_000 is skipped, while one at 11_001 passes and becomes the new reference.
        return if (curTime - lastProgressTime > minIntervalMillis) {
            lastProgressTime = curTime
            true
        } else {
            false
        }
    }

    /**
     * Channels exist only on API 26 and later, so older versions skip this step.
     */
    private fun ensureNotificationChannel() {
        // 构建、应用通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = getApplication().getString(R.string.app_update_notification_channel_name)
            val description = getApplication().getString(R.string.app_update_notification_channel_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name, importance)
            channel.description = description

            val notificationManager = getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun onFinish(file: File, updateEntity: UpdateEntity) {
        LogFacade.info(UpdateLogConstants.TAG, "on download complete : ${file.path}")
        updateNotification {
            // 通知栏转完成了
            val contentIntent =
                Intent(getApplication(), MainActivity::class.java).apply {
                    // Tapping the notification reopens MainActivity and clears any activities
                    // above an existing instance.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
            val contentPendingIntent =
                PendingIntent.getActivity(getApplication(), 0, contentIntent, PendingIntent.FLAG_IMMUTABLE)

            it.setContentIntent(contentPendingIntent)
            it.setAutoCancel(true)
            it.setContentText(getApplication().getString(R.string.app_update_notification_download_complete))
            // This fills the bar, because throttled progress callbacks may have left it short of
            // full.
            it.setProgress(100, 100, false)
        }
        // Using postValue allows the status to be set off the main thread.
        UpdateStatusStore.getInstance().getUpdateStatus().postValue(NormalType)
        LogFacade.info(UpdateLogConstants.TAG, "schedule install when resumed")
        // launchWhenResumed puts off the permission request and install until the top activity is
        // resumed. It suspends again if that activity pauses and is cancelled if it is destroyed.
        getTopActivity().lifecycleScope.launchWhenResumed {
            LogFacade.info(UpdateLogConstants.TAG, "do install when resumed")
            // Success is reported only once permission passes; a denial shows a toast and reports
            // nothing.
            if (StoragePermissionRequester.requestStoragePermission()) {
                reportResult(true)
                // 处理安装流程
                InstallUtils.verifyAndInstall(updateEntity, file)
            } else {
                ToastUtil.show(R.string.app_update_permission_checktext)
            }
        }
    }

    /**
     * Sends event 21101/0004 with key1 "1" on success, or with key1 "2" and the detail (empty when
     * null) in key2 on failure.
     */
    private fun reportResult(isSuccess: Boolean, detail: String? = null) {
        getBaseInfo().reportEvent("21101", "0004") {
            if (isSuccess) {
                this["key1"] = "1"
            } else {
                this["key1"] = "2"
                this["key2"] = detail ?: ""
            }
        }
    }

    override fun onError(throwable: Throwable) {
        LogFacade.error(UpdateLogConstants.TAG, "on download error")
        updateNotification {
            it.setContentText(getApplication().getString(R.string.app_update_notification_download_failed))
        }
        UpdateStatusStore.getInstance().getUpdateStatus().postValue(ForceType)
        reportResult(false, throwable.message)
    }

    override fun onProgress(progress: Long, total: Long) {
        if (shouldReportProgress()) {
            updateNotification {
                // toInt keeps only the low 32 bits, so values above Int.MAX_VALUE would not draw
                // correctly. The bar's maximum is total here, not the 100 used in onStart and
                // onFinish.
                it.setProgress(total.toInt(), progress.toInt(), false)
            }
        }
    }

    override fun onStart() {
        LogFacade.info(UpdateLogConstants.TAG, "on download start")
        // 设置通知栏展示
        updateNotification {
            it.setContentText(getApplication().getString(R.string.app_update_notification_downloading))
            it.setProgress(100, 0, false)
        }
        UpdateStatusStore.getInstance().getUpdateStatus().postValue(ManualType)
    }

    /**
     * Runs the block on the shared builder, then rebuilds and reposts it under notificationId.
     */
    private fun updateNotification(block: (NotificationCompat.Builder) -> Unit) {
        val manager = NotificationManagerCompat.from(getApplication())
        val builder = notificationBuilder
        block(builder)
        manager.notify(notificationId, builder.build())
    }
}
