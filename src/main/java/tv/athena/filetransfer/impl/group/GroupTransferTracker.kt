/*
 * Tracks one batch of downloads keyed by URL. It passes on per-file progress, success and failure
 * only for URLs still pending, and fires the batch completion when none remain. Each success or
 * failure removes its URL under the write lock and then checks whether the map is empty.
 * finishNotified is set inside that same lock, so onComplete fires only once.
 */
package tv.athena.filetransfer.impl.group

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.IMultipleFileTransferCallback

class GroupTransferTracker(
    downloadInfoList: List<DownloadInfo>,
    private var callback: IMultipleFileTransferCallback
) {
    //所有正在下载的文件 key 是 url
    private val downloadInfos =
        linkedMapOf<String, DownloadInfo>()
    private val failedUrls = arrayListOf<String>()
    private var finishNotified = false
    private val lock = ReentrantReadWriteLock(true)

    init {
        for (downloadInfo in downloadInfoList) {
            // A duplicate URL keeps only the later DownloadInfo, so one result per distinct URL
            // finishes the batch.
            downloadInfos[downloadInfo.url] = downloadInfo
        }
    }

    /**
     * 某个文件下载完成
     */
    fun onFileComplete(url: String, filePath: String) {
        if (removeDownloadInfo(url) != null) {
            callback.onSingleComplete(url, filePath)
        }
        notifyIfFinished()
    }

    /**
     * 某个文件下载失败
     */
    fun onFileFail(url: String, errorCode: Int, errorInfo: String) {
        // Only a URL that is still pending is recorded as failed, so repeated failures for one URL
        // are reported once.
        if (lock.write { removeDownloadInfo(url)?.also { failedUrls.add(url) } } != null) {
            callback.onSingleFail(url, errorCode, errorInfo)
        }
        notifyIfFinished()
    }

    /**
     * 某个文件下载进度变化
     */
    fun onFileProgress(url: String, progress: Int) {
        val info = lock.read {
            downloadInfos[url]
        }
        if (info != null) {
            callback.onSingleProgressChange(url, progress)
        }
    }

    private fun removeDownloadInfo(url: String): DownloadInfo? {
        lock.write {
            return downloadInfos.remove(url)
        }
    }

    /**
     * 如果所有文件都下载完成，通知批量下载已经完成
     */
    private fun notifyIfFinished() {
        val finished = lock.write {
            // With three URLs, the third result empties the map and sets the flag, so any later
            // event reports nothing.
            val last = downloadInfos.isEmpty() && !finishNotified
            if (last) finishNotified = true
            last
        }
        if (finished) {
            if (failedUrls.isEmpty()) {
                callback.onComplete(true, arrayListOf())
            } else {
                callback.onComplete(false, failedUrls)
            }
        }
    }
}
