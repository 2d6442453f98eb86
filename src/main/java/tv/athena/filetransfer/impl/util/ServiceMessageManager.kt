/*
 * Bridges Messenger IPC between a client and the FileTransferCenter that runs the transfers.
 * dispatchMessage stores the sender's replyTo for later replies and then routes on msg.what. Codes
 * 2002 and 2001 unpack an UploadInfo or DownloadInfo and submit a FileTransferTask. Codes 1003,
 * 1008 and 1004 forward the bundle's "url" to pause, resume and cancel, and the queue-limit code
 * is echoed back. The center holds this object as its MessageSender, so its results flow back
 * through sendMessage to the last stored client messenger.
 */
package tv.athena.filetransfer.impl.util

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.Parcelable

import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.constants.TransferConstants
import tv.athena.filetransfer.impl.download.FileTransferCenter
import tv.athena.filetransfer.impl.iface.TransferLifecycleListener
import tv.athena.filetransfer.impl.iface.MessageSender
import tv.athena.filetransfer.impl.model.FileTransferTask
import tv.athena.klog.api.LogFacade

class ServiceMessageManager(callback: TransferLifecycleListener) : MessageSender {

    /**
     * The center gets this instance as its MessageSender, so the center's status updates come back
     * through sendMessage.
     */
    private var center: FileTransferCenter? = FileTransferCenter(callback, this)

    /**
     * Messenger of the client that replies are sent to.
     */
    var clientMessenger: Messenger? = null


    fun dispatchMessage(msg: Message?) {
        msg?.run<Message, Unit> {
            // Overwritten by every incoming message, so replies go to the most recent sender; a
            // message without replyTo sets it to null and later replies are dropped.
            clientMessenger = this.replyTo
            LogFacade.error("ServiceMessageManager", "---------${msg.what}")
            val data = this.data
            val request = msg.what
            if (request == 2002) {
                // The bundle's class loader must be set before getParcelable so it can recreate
                // the app's parcelable class. A missing entry or a different type makes the cast
                // below throw.
                data.classLoader = UploadInfo::class.java.classLoader
                val uploadInfo = data.getParcelable<Parcelable>("upload_info") as UploadInfo
                LogFacade.error("ServiceMessageManager", "upload url-----:${uploadInfo.url}")
                // Upload tasks pass null in the download slot and carry the UploadInfo last; the
                // download branch below passes only the DownloadInfo.
                center?.onTaskUpdate(FileTransferTask(uploadInfo.url, 1001, request, null, uploadInfo))
            } else if (request == 2001) {
                data.classLoader = DownloadInfo::class.java.classLoader
                val downloadInfo = data.getParcelable<Parcelable>("download_info") as DownloadInfo
                LogFacade.error("ServiceMessageManager", downloadInfo.url)
                center?.onTaskUpdate(FileTransferTask(downloadInfo.url, 1001, request, downloadInfo))
            } else if (request == 1003) {
                center?.onPause(data.getString("url"))
            } else if (request == 1008) {
                center?.onResume(data.getString("url"))
            } else if (request == 1004) {
                center?.onCancel(data.getString("url"))
            } else if (request == TransferConstants.queueLimit) {
                // This reply carries only the code under "bundle_respond3", with no url or
                // payload.
                var bd = Bundle()
                bd.putInt("bundle_respond3", TransferConstants.queueLimit)
                var msg = Message.obtain()
                msg.data = bd
                clientMessenger?.send(msg)
            }
        }
    }

    override fun sendMessage(url: String, type: Int, response: Any?) {
        val bundle = Bundle()
        bundle.putString("bundle_respond1", url)
        bundle.putInt("bundle_respond3", type)
        // For example, type 1005 with response 42 stores the int 42 under "bundle_respond_msg".
        // Types not listed send no payload. The casts run before the try, so a response of the
        // wrong type throws to the caller.
        when (type) {
            1001, 1003, 1004 ->
                bundle.putBoolean("bundle_respond_msg", response as Boolean)
            1005 -> bundle.putInt("bundle_respond_msg", response as Int)
            1006, 1007 ->
                bundle.putString("bundle_respond_msg", response as String)
        }
        val msg = Message.obtain()
        msg.data = bundle
        // A failed send is logged rather than thrown, and with no stored client messenger nothing
        // is sent.
        try {
            clientMessenger?.run {
                this.send(msg)
            }
        } catch (throwable: Throwable) {
            LogFacade.error("ServiceMessageManager", "send error", throwable)
        }
    }
}
