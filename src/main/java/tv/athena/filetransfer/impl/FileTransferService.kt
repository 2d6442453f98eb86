/*
 * Implements the file transfer API by packing each request into a Bundle and handing it, with a
 * message code, to ClientMessageManager, which is bound in initialize and unbound in destroy.
 * Download and upload requests first register the caller's callback under the task url, and the
 * message is sent only when that registration succeeds; otherwise the request is rejected through
 * the same callback. Continue, pause and cancel send just a status code and the url. Group
 * downloads share one GroupTransferTracker among per-file adapters that forward each file's events
 * to it.
 */
package tv.athena.filetransfer.impl

import android.os.Bundle
import tv.athena.core.axis.ServiceLifecycle
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.ErrorCode
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.api.IFileTransferService
import tv.athena.filetransfer.api.IMultipleFileTransferCallback
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.constants.TransferConstants
import tv.athena.filetransfer.impl.group.GroupTransferTracker
import tv.athena.filetransfer.impl.util.ClientMessageManager
import tv.athena.klog.api.LogFacade

class FileTransferService : ServiceLifecycle, IFileTransferService {
    companion object {
        private const val TAG = "DownloadService"
    }

    override fun initialize() {
        LogFacade.info(
            TAG,
            "--------------------FileTransferService init --------------"
        )
        // Paired with the unbindService call in destroy.
        ClientMessageManager.bindService()
    }

    override fun destroy() {
        ClientMessageManager.unbindService()
    }

    override fun continuing(url: String, callback: IFileTransferCallback?) {
        // A null callback is allowed: the task is still told to continue, but no listener is
        // registered for its url.
        if(callback != null){
            ClientMessageManager.registerCallback(url, callback)
        }
        val bundle = Bundle()
        // The status goes into the bundle under statusKey and is also passed as the message code,
        // so both carry the same value.
        bundle.putInt(TransferConstants.statusKey, TransferConstants.statusContinue)
        bundle.putString(TransferConstants.urlKey, url)
        ClientMessageManager.sendMessage(bundle, TransferConstants.statusContinue)
    }

    override fun cancel(url: String) {
        // Unlike continuing, cancel registers no callback and sends only the status and url.
        val bundle = Bundle()
        bundle.putInt(TransferConstants.statusKey, TransferConstants.statusCancel)
        bundle.putString(TransferConstants.urlKey, url)
        ClientMessageManager.sendMessage(bundle, TransferConstants.statusCancel)
    }

    override fun pause(url: String) {
        // Same shape as cancel, with statusPause in both the bundle and the message code.
        val bundle = Bundle()
        bundle.putInt(TransferConstants.statusKey, TransferConstants.statusPause)
        bundle.putString(TransferConstants.urlKey, url)
        ClientMessageManager.sendMessage(bundle, TransferConstants.statusPause)
    }

    override fun downloadFile(downloadInfo: DownloadInfo, callback: IFileTransferCallback) {
        // When registerCallbackIfAbsent returns false, nothing is sent and the caller gets
        // onFailure with ErrorCode.EXITED, so a repeated request for the same url does not start a
        // second task.
        if (ClientMessageManager.registerCallbackIfAbsent(downloadInfo.url, callback)) {
            val bundle = Bundle()
            bundle.putParcelable(TransferConstants.downloadInfoKey, downloadInfo)
            ClientMessageManager.sendMessage(bundle, TransferConstants.downloadCode)
        } else {
            callback.onFailure(
                ErrorCode.EXITED, "任务以存在队列中，请勿重复执行任务。"
            )
            LogFacade.error(TAG, "任务以存在队列中，请耐心等候。")
        }
    }

    override fun uploadFile(uploadInfo: UploadInfo, callback: IFileTransferCallback) {
        LogFacade.debug(TAG, "接收上传任务")
        // Same check as downloadFile, but the info goes under uploadInfoKey with uploadCode.
        if (ClientMessageManager.registerCallbackIfAbsent(uploadInfo.url, callback)) {
            val bundle = Bundle()
            bundle.putParcelable(TransferConstants.uploadInfoKey, uploadInfo)
            ClientMessageManager.sendMessage(bundle, TransferConstants.uploadCode)
        } else {
            callback.onFailure(
                ErrorCode.EXITED, "任务以存在队列中，请勿重复执行任务。"
            )
            LogFacade.error(TAG, "任务以存在队列中，请耐心等候。")
        }
    }

    override fun downloadMultipleFiles(
        downloadInfoList: MutableList<DownloadInfo>,
        callback: IMultipleFileTransferCallback
    ) {
        // One tracker is built for the whole list and shared by every adapter created below.
        val groupTracker = GroupTransferTracker(downloadInfoList, callback)

        // Each file is registered and sent on its own. For a list of three where the second url is
        // already registered, two download messages are sent and onSingleFail is reported once,
        // for the second url only.
        downloadInfoList.forEach { info ->
            if (ClientMessageManager.registerCallbackIfAbsent(
                    info.url,
                    GroupCallbackAdapter(info, groupTracker,callback)
                )
            ) {
                val bundle = Bundle()
                bundle.putParcelable(TransferConstants.downloadInfoKey, info)
                ClientMessageManager.sendMessage(bundle, TransferConstants.downloadCode)
            } else {
                callback.onSingleFail(
                    info.url,
                    ErrorCode.EXITED,
                    "任务以存在队列中，请勿重复执行任务。"
                )
                LogFacade.error(TAG, "任务以存在队列中，请耐心等候。")
            }
        }
    }

    // Forwards the events of one file of a group download to the group tracker
    private class GroupCallbackAdapter(
        private val info: DownloadInfo,
        private val groupTracker: GroupTransferTracker,
        private val callback: IMultipleFileTransferCallback
    ) : IFileTransferCallback {
        override fun onProgressChange(progress: Int) {
            // Every event is forwarded with this file's url so the shared tracker can tell the
            // files of the group apart.
            groupTracker.onFileProgress(info.url,progress)
        }

        override fun onComplete(jsonString: String) {
            groupTracker.onFileComplete(info.url, jsonString)
        }

        override fun onFailure(errorCode: Int, errorInfo: String) {
            groupTracker.onFileFail(info.url,errorCode,errorInfo)
        }

        /**
         * Pause and cancel events are dropped here, so the group tracker never receives them.
         */
        override fun onPaused() {
        }

        override fun onCanceled() {
        }
    }

}
