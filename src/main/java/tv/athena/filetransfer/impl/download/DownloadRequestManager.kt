/*
 * Runs HTTP file downloads with at most five requests open at once, writes each response body into
 * a ".tmp" file next to the target name, and renames that file once the stream ends. startTask
 * either parks a task in one of three priority lists or starts it, choosing a full download or a
 * ranged resume by the task's isContinuing flag. Each open request is kept in the requests map
 * under its URL. Every way a response ends (HTTP error, stream error, cancel, completion, network
 * failure) calls finishTask, which frees that slot and starts the next parked task. Outcomes go to
 * the SingleFileCallback: progress percentages, error text through onSuccess, and the final file
 * path through onFailure.
 */
package tv.athena.filetransfer.impl.download

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.RandomAccessFile
import tv.athena.core.axis.AxisCenter
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.Prioritylevel
import tv.athena.filetransfer.impl.iface.CdnRequestApi
import tv.athena.filetransfer.impl.iface.SingleFileCallback
import tv.athena.filetransfer.impl.model.FileTransferTask
import tv.athena.filetransfer.impl.util.HiidoReporter
import tv.athena.filetransfer.impl.util.HttpStatusChecker
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback
import tv.athena.klog.api.LogFacade

/**
 *  file download manager ,manage the start,cancel,delete temp data operator.
 *
 */
class DownloadRequestManager(var callback: SingleFileCallback) {
    /**
     * Holds tasks whose priority is neither MIDDLE nor HIGH, including a null priority; finishTask
     * drains this list only after both other lists are empty.
     */
    private val waitingTasks = mutableListOf<FileTransferTask>()

    /**
     * Holds open requests keyed by URL; its size is what startTask compares with MAX_CONCURRENT,
     * so an entry that is never removed keeps a slot taken, and a second task with the same URL
     * replaces the earlier entry.
     */
    private var requests = LinkedHashMap<String, IRequest<InputStream>>()

    private val mediumPriorityTasks = mutableListOf<FileTransferTask>()

    private val highPriorityTasks = mutableListOf<FileTransferTask>()

    companion object {
        // Each read pulls at most 2048 bytes, so progress is reported at most once per 2 KB chunk.
        private const val BUFFER_SIZE = 2 * 1024
        private const val TEMP_SUFFIX = ".tmp"
        private const val MAX_CONCURRENT = 5
        var tag = "DownloadRequestManager"
    }

    /**
     * start task ,download
     */
    fun startTask(task: FileTransferTask?): Boolean {
        // A null task or a task without downloadInfo is refused with false.
        if (task?.downloadInfo == null)
            return false

        // With five requests open the task is parked rather than refused, and true is still
        // returned; it starts only when finishTask takes it off a list and calls startTask again,
        // which repeats this check.
        if (requests.size >= MAX_CONCURRENT) {
            val priority = task.downloadInfo?.priority
            if (priority != null && priority == Prioritylevel.MIDDLE) {
                mediumPriorityTasks.add(task)
            } else if (priority != null && priority == Prioritylevel.HIGH) {
                highPriorityTasks.add(task)
            } else {
                waitingTasks.add(task)
            }
            return true
        }

        val downloadInfo = task.downloadInfo
        LogFacade.debug(tag,"start task ====== ")
        // isContinuing is force-unwrapped, so a null flag throws NullPointerException to the
        // caller instead of choosing a mode.
        if(!downloadInfo!!.isContinuing!!) {
            LogFacade.debug(tag,"start download--------${task.downloadInfo?.isContinuing}")
            startDownload(downloadInfo)
        }else{
            startContinueDownload(downloadInfo)
        }
        return true
    }

    /**
     * Called once for each ended request: it removes the request by URL to free its slot, then
     * starts exactly one parked task. When all three lists are empty, removeAt(0) throws
     * IndexOutOfBoundsException, which the catch only logs.
     */
    private fun finishTask(oldUrl: String?) {
        //remove old  task
        val request = requests.remove(oldUrl)
        try {
            if (highPriorityTasks.size > 0) {
                startTask(highPriorityTasks.removeAt(0))
            } else if (mediumPriorityTasks.size > 0) {
                startTask(mediumPriorityTasks.removeAt(0))
            } else {
                //wait
                startTask(waitingTasks.removeAt(0))
            }
        }catch (e: Throwable){
            LogFacade.error(tag,e?.message?:"")
        }
    }

    /**
     * cancel download task
     */
    fun cancelTask(task: FileTransferTask?): Boolean {
        // Cancels the open request and frees its slot at once; the read loop sees isCanceled on
        // its next chunk and stops. A task with no open request still returns true.
        if (task != null) {
            val request = requests[task.url]
            request?.cancel()
            requests.remove(task.url)
            return true
        }
        return false
    }

    /**
     * delete temp file ,if the download  has some error
     */
    fun deleteTempFile(filePath: String?, fileName: String?) {
        // Builds the same "<filePath>/<fileName>.tmp" path that both download methods write to; a
        // missing file or a directory is left alone.
        val path = "$filePath${File.separator}$fileName"
        val file = File("$path$TEMP_SUFFIX")
        if (file.exists() && file.isFile) {
            file.delete()
        }
    }

    /**
     * start download
     */
    private fun startDownload(downloadInfo: DownloadInfo) {
        // A fresh download creates the target directory, requests the whole URL and streams the
        // body into the temp file from offset zero, since FileOutputStream truncates any earlier
        // partial data. If no request can be created, nothing is enqueued and no callback fires.
        LogFacade.info(tag,"start download")
        val url = downloadInfo.url
        val downloadFile = downloadInfo.filePath
        val file = File(downloadFile)
        if (!file.exists()) {
            file.mkdirs()
        }

        val path = "$downloadFile${File.separator}${downloadInfo.fileName}"
        val tempFile = File("$path$TEMP_SUFFIX")
        HiidoReporter.reportInitTask(true)
        val httpClient = AxisCenter.getService(IHttpService::class.java)
        val request = httpClient?.create(CdnRequestApi::class.java)?.getFile(downloadInfo.url)
        val callREsponse = object : ICallback<InputStream> {
            override fun onResponse(response: IResponse<InputStream>) {
                val code = response.statusCode
                LogFacade.error("Download:", "code:$code")
                // On a non-success status the error text goes to onSuccess and the slot is freed
                // without touching the temp file.
                if (HttpStatusChecker.isSuccessCode(code).not()) {//check http code ,if it is unsuccessful ,will deal it as fail .
                    callback?.onSuccess(url, "网络情况异常，http Status Code:$code")
                    finishTask(url)
                    return
                }
                var isCancel = false
                var downloadSize: Long = 0//已下载大小
                var length = 0
                var data: InputStream? = null
                var outputStream: BufferedOutputStream? = null
                var throwable: Throwable? = null
                val buffer = ByteArray(BUFFER_SIZE)
                try {
                    val dataHeader = response.getHeader("content-length")
                    // A missing content-length gives 0, which turns off progress reports; a
                    // non-numeric header throws inside the try and is handled like a stream error.
                    val totalSize = dataHeader?.toLong() ?: 0//文件大小
                    data = response.getResult()
                    outputStream = BufferedOutputStream(FileOutputStream(tempFile))
                    while (data != null && (data.read(buffer, 0, BUFFER_SIZE).also { length = it }) != -1) {
                        if (request?.isCanceled == true) {
                            finishTask(url)
                            isCancel = true
                            break
                        }
                        outputStream?.write(buffer, 0, length)
                        downloadSize += length
                        if (totalSize != null && totalSize != 0L) {
                            // The percentage uses integer division, so 512 of 2048 bytes gives 25;
                            // computing the product as a Long keeps large files from overflowing
                            // before the division.
                            callback?.onProgress(url, (downloadSize * 100 / totalSize).toInt())
                        }
                    }
                } catch (e: Throwable) {
                    throwable = e
                } finally {
                    // On an exception the error is reported and the slot freed before the streams
                    // are closed; the temp file stays on disk.
                    throwable?.let {
                        callback?.onSuccess(url, it.message ?: "")
                        finishTask(url)
                    }
                    data?.close()
                    outputStream?.close()
                    // Returning here skips the rename, so a cancelled or failed download leaves
                    // only the .tmp file.
                    if (isCancel || throwable != null) {
                        return
                    }
                }
                // The rename runs only after both streams are closed, so buffered bytes are
                // flushed first; renameTo's result is not checked and the path is reported either
                // way.
                tempFile.renameTo(File("$path"))
                this@DownloadRequestManager.callback?.onFailure(url, "$path")
                finishTask(url)
                HiidoReporter.reportTaskSuccess(true)
            }

            // On a transport failure, the error message (or the default text) goes out through
            // onSuccess and the slot is freed.
            override fun onFailure(request: IRequest<InputStream>, t: Throwable?) {
                val tip = t?.message ?: "网络联接失败！"
                callback?.onSuccess(url, "$tip")
                finishTask(url)
                HiidoReporter.reportTaskFailure(true)
            }
        }
        // The request is stored after enqueue under its URL, which is the key that cancelTask and
        // finishTask use.
        if (request != null) {
            LogFacade.debug(tag, "-------> HeaderUrl:" + (request.url))
            request.enqueue(callREsponse);
            requests[url] = request
        }
    }


    /**
     * start continue download
     */
    private fun startContinueDownload(downloadInfo: DownloadInfo) {
        // Resuming measures the existing .tmp length N and asks for "bytes=N-", so the server
        // sends only the rest; with no temp file N is 0 and the whole file is requested.
        LogFacade.info(tag,"start continue  download")
        val url = downloadInfo.url
        val downloadFile = downloadInfo.filePath
        val file = File(downloadFile)
        if (!file.exists()) {
            file.mkdirs()
        }

        val path = downloadFile + File.separator + downloadInfo.fileName
        var tempFile = File(path + TEMP_SUFFIX)
        var downloadLength: Long = 0
        if (tempFile.exists()) {
            downloadLength = tempFile.length()
            LogFacade.info(tag,"downloadLength:"+downloadLength)
        }

        LogFacade.debug(tag,"downlaod:"+url)
        val httpClient = AxisCenter.getService(IHttpService::class.java)
        val request =
            httpClient?.create(CdnRequestApi::class.java)?.getFileRange(url, "bytes=$downloadLength-")
        // This is set only on the append branch below; on the other branches it stays null.
        var outputStream: RandomAccessFile? = null
        val callREsponse = object : ICallback<InputStream> {
            override fun onResponse(response: IResponse<InputStream>) {
                //check http code ,if it is unsuccessful ,will deal it as fail .
                LogFacade.info(tag,"网络情况异常，http Status Code:${response.statusCode}")
                if (HttpStatusChecker.isSuccessCode(response.statusCode).not()) {
                    callback?.onSuccess(url, "网络情况异常，http Status Code:${response.statusCode}")
                    finishTask(url)
                    return
                }
                val dataHeader = response.getHeader("content-length")
                var downloadSize = downloadLength//已下载大小
                val dataSize = dataHeader?.toLong() ?: 0//文件大小

                // The content-length of a ranged response counts only the remaining bytes, so the
                // full size is the sum: 3000 bytes on disk plus a header of 7000 gives 10000.
                val totalSize = dataSize + downloadSize
                LogFacade.info(tag,"totalSize:"+totalSize)
                // Taken when no length header came back, or when nothing is on disk and the length is zero.
                if (totalSize == 0L || dataHeader == null) {
                    callback?.onSuccess(url, "下载文件大小异常")
                    finishTask(url)
                    return
                } else if (totalSize == downloadSize) {//filesize == totalsize ,will deal it as download complete.
                    tempFile.renameTo(File(path))
                    this@DownloadRequestManager.callback?.onFailure(url, path)
                    finishTask(url)
                    return
                } else if (totalSize < downloadSize) {//will delete local temp file ,then restart to download
                    // This branch deletes the partial file; no output stream is opened here.
                    tempFile.delete()
                    tempFile = File(path + TEMP_SUFFIX)
                } else {//continue transfer.
                    // Mode "rwd" writes file content to storage on every update, and seeking to
                    // downloadSize appends after the bytes already present: with 3000 on disk, new
                    // data lands from offset 3000.
                    outputStream = RandomAccessFile(tempFile, "rwd")
                    outputStream?.seek(downloadSize)
                }

                val data = response.getResult()

                val buffer = ByteArray(BUFFER_SIZE)
                var length = 0
                var throwable: Throwable? = null
                var isCancel = false
                try {
                    while (data != null && (data.read(buffer, 0, BUFFER_SIZE).also { length = it }) != -1) {
                        if (request?.isCanceled == true) {
                            finishTask(url)
                            isCancel = true
                            break
                        }
                        outputStream?.write(buffer, 0, length)
                        downloadSize += length

                        if (totalSize != 0L) {
                            LogFacade.info(tag,"progress:"+downloadSize+"   totalSize:"+totalSize)
                            // The bytes already on disk count toward progress, so resuming at 3000
                            // of 10000 reports 50 after the first 2048-byte chunk.
                            callback?.onProgress(url, (downloadSize * 100 / totalSize).toInt())
                        }
                    }
                } catch (e: Throwable) {
                    throwable = e
                }

                // On error the method reports, closes and frees the slot. On cancel it only
                // closes, because the loop already called finishTask.
                if (throwable != null){
                    callback?.onSuccess(url, throwable?.message?:"文件读写流异常！")
                    LogFacade.error(tag, {
                        throwable ?: ""
                    })
                    data?.close()
                    outputStream?.close()
                    finishTask(url)
                    return
                }else if(isCancel){
                    data?.close()
                    outputStream?.close()
                    return
                }
                else{
                    data?.close()
                    outputStream?.close()
                }

                //finish one download request in queue ,then start an more  in the queue.
                tempFile.renameTo(File("$path"))
                // The temp file was renamed just above, and its final path goes out through
                // onFailure before the slot is freed.
                this@DownloadRequestManager.callback?.onFailure(url, "$path")
                finishTask(url)
            }

            // Mirrors the full-download failure path: report the message through onSuccess and
            // free the slot.
            override fun onFailure(request: IRequest<InputStream>, t: Throwable?) {
                val tip = t?.message ?: "网络链接失败！"
                callback?.onSuccess(url, "$tip")
                finishTask(url)

            }
        }
        if (request != null) {
            request.enqueue(callREsponse);
            requests[url] = request
        }
    }
}
