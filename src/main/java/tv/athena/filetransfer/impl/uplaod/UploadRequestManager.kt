/*
 * Limits concurrent multipart uploads and queues the overflow by priority. addTask starts an
 * upload at once while runningRequests holds fewer than MAX_CONCURRENT requests, and otherwise
 * parks the task in the high, middle or default list. uploadFile builds the multipart body,
 * registers the request under its url, and reports progress and outcome to the SingleFileCallback.
 * Each outcome, and cancelTask, goes through finishRequest, which frees the slot and passes the
 * next queued task back to addTask, high before middle before default.
 */
package tv.athena.filetransfer.impl.uplaod

import java.io.File
import tv.athena.core.axis.AxisCenter
import tv.athena.filetransfer.api.Prioritylevel
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.iface.CdnRequestApi
import tv.athena.filetransfer.impl.iface.SingleFileCallback
import tv.athena.filetransfer.impl.model.FileTransferTask
import tv.athena.filetransfer.impl.util.HiidoReporter
import tv.athena.filetransfer.impl.util.HttpStatusChecker
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.MultipartBody
import tv.athena.http.api.callback.ICallback
import tv.athena.http.api.callback.IProgressListener
import tv.athena.klog.api.LogFacade

/**
 * @Description  文件上传的request实现
 */
internal class UploadRequestManager(callback: SingleFileCallback) {
    /**
     * 最大并发数
     */
    companion object {
        private var tag = "UploadRequestManager"
        /**
         * Limit on runningRequests that addTask checks before deciding whether a task starts at
         * once or goes into a priority queue.
         */
        private const val MAX_CONCURRENT = 5;
    }

    /**
     * Receives progress as a 0 to 100 percent and the final result, keyed by upload url.
     */
    var callback: SingleFileCallback
    /**
     * Each list is FIFO: addTask appends and finishRequest takes index 0.
     */
    private val waitingTasks = mutableListOf<FileTransferTask>()
    /**
     * Keyed by upload url; its size is the count addTask compares with MAX_CONCURRENT.
     */
    private val runningRequests = mutableMapOf<String, IRequest<String>>()
    private val middlePriorityTasks = mutableListOf<FileTransferTask>()
    private val highPriorityTasks = mutableListOf<FileTransferTask>()

    init {
        this.callback = callback
    }

    /**
     * 添加一个任务
     */
    fun addTask(task: FileTransferTask): Boolean {
        // A task without uploadInfo is rejected with false; any task with uploadInfo returns true,
        // whether it started or was queued.
        task.uploadInfo?.let {
            if (runningRequests.size < MAX_CONCURRENT) {
                uploadFile(it)
            } else {
                // The list is chosen from downloadInfo's priority; a null priority or any other
                // level goes to waitingTasks.
                when (task.downloadInfo?.priority) {
                    Prioritylevel.MIDDLE -> {
                        middlePriorityTasks.add(task)
                    }
                    Prioritylevel.HIGH -> {
                        highPriorityTasks.add(task)
                    }
                    else -> {
                        waitingTasks.add(task)
                    }
                }
            }
            return true
        }
        return false
    }

    private fun finishRequest(url: String) {
        // The slot is freed first so that the re-submitted task sees fewer than MAX_CONCURRENT
        // running and starts instead of being queued again.
        runningRequests.remove(url)
        try {
            // 根据优先级启动任务
            when {
                highPriorityTasks.size > 0 -> {
                    addTask(highPriorityTasks.removeAt(0))
                }
                middlePriorityTasks.size > 0 -> {
                    addTask(middlePriorityTasks.removeAt(0))
                }
                else -> {
                    // If all three lists are empty, removeAt(0) throws IndexOutOfBoundsException
                    // and the catch below only logs it.
                    addTask(waitingTasks.removeAt(0))
                }
            }
        } catch (th: Throwable) {
            LogFacade.error(tag, th.message ?: "")
        }
    }

    fun cancelTask(url: String) {
        runningRequests.get(url)?.cancel()
        finishRequest(url)

    }

    private fun uploadFile(info: UploadInfo) {
        // A missing content type falls back to application/octet-stream and a missing part name to
        // file; the path becomes a File with no existence check here.
        val fileList = mutableListOf<MultipartBody>()
        info.multipart
                .forEach {
                    val file = File(it.mFile)
                    val contentType = it.mContentType ?: "application/octet-stream"
                    val fileKey = it.mName ?: "file"
                    fileList.add(MultipartBody(contentType, fileKey, it.mFileName, file))
                }
        /**
         * 用于任务统计
         */
        HiidoReporter.reportInitTask(false)
        // If the HTTP service, the API proxy or the request is null, nothing is registered or
        // enqueued, so the task takes no slot and no callback fires.
        AxisCenter.getService(IHttpService::class.java)?.create(CdnRequestApi::class.java)?.let { apiService ->
            apiService.uploadMultipart(
                    url = info.url,
                    partList = fileList,
                    postParams = info.params ?: hashMapOf()
            )?.apply {
                // Registered before enqueue so that cancelTask can reach and cancel the request
                // while it runs.
                runningRequests[info.url] = this
                addHeaders(info.header)
                setProgressListener(object : IProgressListener {
                    override fun onProgressChange(total: Long, written: Long) {
                        // Integer percent with the multiply done first: total 2000 and written 500
                        // give 500*100/2000 = 25.
                        callback.onProgress(info.url, (written * 100 / total).toInt())
                    }
                })
            }?.enqueue(object : ICallback<String> {
                // Every outcome path reports to the callback, then calls finishRequest, then
                // HiidoReporter, so the next queued upload starts from inside this network
                // callback.
                override fun onFailure(failedRequest: IRequest<String>, e: Throwable?) {
                    callback.onSuccess(info.url, e?.message ?: "网络联接失败")
                    finishRequest(info.url)
                    HiidoReporter.reportTaskFailure(false)
                }

                override fun onResponse(response: IResponse<String>) {
                    // Status codes that HttpStatusChecker rejects are counted by HiidoReporter as
                    // failures and carry the code in the message.
                    if (HttpStatusChecker.isSuccessCode(response.statusCode)) {
                        callback.onFailure(info.url, response.getResult() ?: "后返回数据为空")
                        finishRequest(info.url)
                        HiidoReporter.reportTaskSuccess(false)
                    } else {
                        callback.onSuccess(info.url, "网络情况异常，http Status Code:${response.statusCode}")
                        finishRequest(info.url)
                        HiidoReporter.reportTaskFailure(false)
                    }
                }
            })

        }

    }

}
