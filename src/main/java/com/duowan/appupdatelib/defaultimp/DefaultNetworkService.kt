/*
 * Default NetworkService that sends the update-check GET through the shared OkHttp client and
 * starts or cancels APK downloads. request builds a query URL from RequestEntity and enqueues the
 * call with a CheckCallback, which reports stats and relays the body. download picks one
 * DownloadStrategy and keeps it in updateTask for cancel to use; a later download replaces the
 * reference without touching the earlier task.
 */
package com.duowan.appupdatelib.defaultimp

import android.text.TextUtils
import com.duowan.appupdatelib.UpdateManager
import com.duowan.appupdatelib.bean.RequestEntity
import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.NetworkService
import com.duowan.appupdatelib.download.CommonDownloadTask
import com.duowan.appupdatelib.download.ContinueDownloadTask
import com.duowan.appupdatelib.download.DownloadStrategy
import com.duowan.appupdatelib.download.MultiDownloadTask
import com.duowan.appupdatelib.log.LogFacade
import com.duowan.appupdatelib.http.HttpClient
import com.duowan.appupdatelib.utils.UpdateHelper
import okhttp3.Request
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 网络请求默认实现类
 *
 */
class DefaultNetworkService : NetworkService {
    companion object {
        const val TAG = "DefaultNetworkService"
    }

    /**
     * Holds only the most recent task; it stays null until download runs, so cancel does nothing
     * before that.
     */
    var updateTask: DownloadStrategy? = null

    override fun request(url: String, params: RequestEntity, callBack: NetworkService.RequestCallback) {
        val client = HttpClient.getOkHttpClient()
        val request: Request = Request.Builder().url(buildRequestUrl(url, params)).build()
        LogFacade.info(TAG, "checkForUpdate ${buildRequestUrl(url, params)}")
        val call = client.newCall(request)
        // Taken right before enqueue so that CheckCallback measures from the moment the call was
        // handed to OkHttp.
        val startTime = System.currentTimeMillis()
        call.enqueue(CheckCallback(startTime, url, callBack))

    }

    override fun download(updateEntity: UpdateEntity, callback: DownloadService.ServiceDownloadCallback) {
        // Selection: a logLevel of 2 or more gives MultiDownloadTask, which also receives
        // logLevel. Otherwise autoDownload true gives ContinueDownloadTask and false gives
        // CommonDownloadTask; for example, logLevel 1 with autoDownload false yields
        // CommonDownloadTask.
        if (UpdateManager.logLevel > 1) {
            updateTask = MultiDownloadTask(updateEntity, UpdateManager.logLevel, callback)
            updateTask!!.start()
        } else {
            if (UpdateManager.autoDownload) {
                updateTask = ContinueDownloadTask(updateEntity, callback)
                updateTask!!.start()
            } else {
                updateTask = CommonDownloadTask(updateEntity, callback)
                updateTask!!.start()
            }
        }
    }

    override fun cancel() {
        if (updateTask != null) {
            // The task's own getRetryCount value is passed back into its cancel as a Long.
            updateTask!!.cancel(updateTask!!.getRetryCount().toLong())
        }
    }

    /**
     * timestamp, sourceVersion, n and manual are always appended; each optional field follows in a
     * fixed order only when non-empty. For example, with uid "42" and every other optional field
     * empty, the URL ends in "&manual=<manual>&uid=42".
     */
    private fun buildRequestUrl(baseUrl: String, entity: RequestEntity): String {
        val buffer = StringBuffer(baseUrl)
        buffer.append("?")
        val calendar = Calendar.getInstance()
        val dateFormat: SimpleDateFormat = UpdateHelper.getDateFormat("yyyyMMddhhmmss")
        val timeStamp = dateFormat.format(calendar.time)
        // 参数没有url编码
        buffer.append("timestamp=" + timeStamp + "&")
        buffer.append("sourceVersion=" + entity.sourceVersion + "&")
        // n is built by UpdateHelper.buildSign from appid, appKey and the same timeStamp sent in
        // the timestamp parameter.
        buffer.append("n=" + UpdateHelper.buildSign(entity.appid, timeStamp, entity.appKey) + "&")
        buffer.append("manual=" + entity.manual)
        if (!TextUtils.isEmpty(entity.uid)) {
            buffer.append("&uid=" + entity.uid)
        }

        if (!TextUtils.isEmpty(entity.hdid)) {
            buffer.append("&hdid=" + entity.hdid)
        }

        if (!TextUtils.isEmpty(entity.yyno)) {
            buffer.append("&yyno=" + entity.yyno)
        }

        if (!TextUtils.isEmpty(entity.channel)) {
            buffer.append("&channel=" + entity.channel)
        }

        if (!TextUtils.isEmpty(entity.ispType)) {
            buffer.append("&ispType=" + entity.ispType)
        }

        if (!TextUtils.isEmpty(entity.netType)) {
            buffer.append("&netType=" + entity.netType)
        }

        if (!TextUtils.isEmpty(entity.osVersion)) {
            buffer.append("&osVersion=" + entity.osVersion)
        }

        if (!TextUtils.isEmpty(entity.country)) {
            buffer.append("&country=" + entity.country)
        }

        LogFacade.info(TAG, "request url = $buffer")
        return buffer.toString()
    }
}
