package com.duowan.appupdatelib.defaultimp

import com.duowan.appupdatelib.bean.UpdateEntity
import com.duowan.appupdatelib.callback.ErrorReporter
import com.duowan.appupdatelib.download.DownloadStrategy
import com.duowan.appupdatelib.log.LogFacade
import okhttp3.Request

/**
 * 下载重试策略默认实现
 *
 */
class DefaultRetryPolicy : ErrorReporter {
    companion object {
        const val TAG = "DefaultRetryPolicy"
    }

    /**
     * Counts every retry this policy has made. It is never reset here, and getErrorCode returns
     * it.
     */
    protected var retryCount = 0
    override fun onRetry(download: DownloadStrategy, index: Int, updateEntity: UpdateEntity, e: Exception) {
        retryDownload(download, updateEntity, index)
        LogFacade.info(TAG, "e.msg = ${e.message}")
    }

    private fun retryDownload(task: DownloadStrategy, entity: UpdateEntity, index: Int) {
        retryCount += 1
        // task.getRetryCount() is used as a byte offset. For example, a value of 1024 sends "Range:
        // bytes=1024-", asking for everything from byte 1024 to the end. With 0, the whole file is
        // requested again.
        if (task.getRetryCount() > 0) {
            // 带 Range 头从断点处继续下载
            val request = Request.Builder()
                .url(entity.getCdnApkUrl(index) ?: "")
                .header("Range", "bytes=${task.getRetryCount()}-").build()
            task.executeRequest(request, entity)
        } else {
            val request = Request.Builder()
                .url(entity.getCdnApkUrl(index) ?: "").build()
            task.executeRequest(request, entity)
        }
    }

    override fun getErrorCode(): Int {
        return retryCount
    }
}
