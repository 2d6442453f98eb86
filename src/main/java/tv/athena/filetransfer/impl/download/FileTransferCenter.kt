/*
 * Routes transfer tasks to a DownloadRequestManager or an UploadRequestManager by type (2001 goes
 * to download, 2002 to upload) and relays what happens to them to a MessageSender as integer state
 * codes. Tasks stay cached in taskMap by URL from their first onTaskUpdate until onResult removes
 * them. Pause, cancel and resume all look tasks up there. Both managers share one
 * SingleFileCallback, so progress, error text and final paths all leave through notifyState under
 * the task URL.
 */
package tv.athena.filetransfer.impl.download

import tv.athena.filetransfer.impl.iface.MessageSender
import tv.athena.filetransfer.impl.iface.SingleFileCallback
import tv.athena.filetransfer.impl.iface.TransferLifecycleListener
import tv.athena.filetransfer.impl.iface.TransferTaskListener
import tv.athena.filetransfer.impl.model.FileTransferTask
import tv.athena.filetransfer.impl.uplaod.UploadRequestManager
import tv.athena.klog.api.LogFacade

/**
 * Download Mediator , cancel,resume,single or multiple task for download.
 */
class FileTransferCenter(callBack: TransferLifecycleListener, listener: MessageSender) : TransferTaskListener {
    /**
     * notify download callBack
     */
    private var transferCallBack: TransferLifecycleListener? = null

    /**
     * notify download state
     */
    var listener: MessageSender

    /**
     * cache task for cancel or resume
     */
    private var taskMap: LinkedHashMap<String, FileTransferTask?> = LinkedHashMap()

    /**
     * notify download callback, shared by the download and upload managers
     */
    private val singleFileCallback: SingleFileCallback = object : SingleFileCallback {
        // A manager's percentage goes out as state 1005.
        override fun onProgress(url: String, percent: Int) {
            notifyState(url, 1005, percent)
        }

        // The managers pass error text here, so state 1007 carries a message.
        override fun onSuccess(url: String, error: String) {
            notifyState(url, 1007, error)
        }

        // The managers pass the finished file path here, and it is sent as state 1006.
        override fun onFailure(url: String, result: String) {
            notifyState(url, 1006, result)
        }
    }

    /**
     * download job manager
     */
    private var downloadManager: DownloadRequestManager? = null

    /**
     * upload job manager
     */
    private var uploadManager: UploadRequestManager? = null

    /**
     * Both managers get the same callback object, so their events are indistinguishable apart from
     * the URL.
     */
    init {
        transferCallBack = callBack
        downloadManager = DownloadRequestManager(singleFileCallback)
        uploadManager = UploadRequestManager(singleFileCallback)
        this.listener = listener;
    }

    /**
     * create download  job, push job to job manager
     */
    override fun onTaskUpdate(task: FileTransferTask) {

        // onStop fires only when a URL is first seen, so a resumed task that is already cached
        // skips it; state 1001 carries the manager's boolean, and an unknown type gives false.
        LogFacade.info(
                "FileTransferCenter",
                "createTask ....")
        var pair = false

        if (taskMap[task.url] == null) {
            transferCallBack?.onStop()
            taskMap.put(task.url, task)
        }

        if (task.type == 2001) {
            LogFacade.info(
                "FileTransferCenter",
                "download  start ....")
            pair = downloadManager?.startTask(task) ?: false
        } else if (task.type == 2002) {
            pair = uploadManager?.addTask(task) ?: false
        }
        notifyState(task.url, 1001, pair)
    }

    /**
     * when update task , upload and download success or fail will call this function.
     */
    override fun onResult(url: String, result: Boolean) {
        // URLs that are not cached are ignored, so repeated results for the same URL act once. A
        // true result deletes the task's temp file before the task is dropped.
        if(taskMap[url] == null)
            return
        transferCallBack?.onStart()

        //delete unfinished temp data.
        if (result) {
            downloadManager?.deleteTempFile(taskMap[url]?.downloadInfo?.filePath, taskMap[url]?.downloadInfo?.fileName)
        }
        taskMap.remove(url)
    }

    /**
     * cancel single task
     */
    override fun onCancel(url: String) {
        // A download cancel stops the request, then onResult(true) deletes its temp file and
        // forgets the task. An upload is only cancelled in its manager, stays cached and reports
        // false.
        var pair = false
        val task = taskMap[url]
        if (task != null && task.type == 2001) {
            pair = downloadManager?.cancelTask(task) ?: false
            onResult(task.url, true)
        } else if (task != null && task.type == 2002) {
            uploadManager?.cancelTask(url)
        }
        notifyState(url, 1004, pair)
    }

    /**
     * in download task ,if support continue download ,it will stop the task.
     */
    override fun onPause(url: String) {
        // Only a download marked isContinuing is paused; any other task is cancelled. A pause
        // cancels the request but keeps both the cached task and its .tmp file, so a later resume
        // ranges from the saved length.
        val task = taskMap[url]
        if (task == null || task.type != 2001
            || task.downloadInfo?.isContinuing != true) {
            LogFacade.info(
                "FileTransferCenter",
                "上传或者不支持断点续传任务只能取消")
            onCancel(url)
            return
        }

        LogFacade.info(
            "FileTransferCenter",
            "暂停任务")
        val pair = downloadManager?.cancelTask(task) ?: false

        task.status = 1003
        notifyState(url, 1003, pair)
    }

    override fun onResume(url: String) {
        // A URL that is not cached gets state 1007 with a message; a cached one restarts through
        // onTaskUpdate.
        val task = taskMap[url]
        if (task == null) {
            notifyState(url, 1007, "任务不存在,无法继续执行任务，请尝试开始任务。")
            return
        }
        onTaskUpdate(task)
    }

    /**
     * update download state
     */
    private fun notifyState(url: String, state: Int, pair: Any?) {
        listener.sendMessage(url, state, pair)
    }
}
