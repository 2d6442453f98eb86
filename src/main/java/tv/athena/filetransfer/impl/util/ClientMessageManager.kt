/*
 * Client side of the Messenger link to FileTransferProcess. bindService binds with
 * BIND_AUTO_CREATE; once connected, sendMessage delivers Bundles with clientMessenger as replyTo,
 * and before that it retries every 50 ms on the main thread. Replies arrive on MainThreadHandler,
 * and handleResponse finds the IFileTransferCallback registered under the echoed file path and
 * calls it by operation code, dropping the entry when a task ends. A lost connection fails every
 * registered callback with TIMEOUT, clears them and binds again.
 */
package tv.athena.filetransfer.impl.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import java.util.concurrent.ConcurrentHashMap
import tv.athena.filetransfer.api.ErrorCode
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.impl.constants.TransferConstants
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.klog.api.LogFacade
import tv.athena.util.AppEnv

object ClientMessageManager {
    private var tag = "ClientMessageManager"
    /**
     * Decremented by each periodic queue report and reset to 0 by resetConnection; no code in this
     * object increments it.
     */
    private var pendingCount = 0
    /**
     * Set when bindService is called, not when the connection arrives, so unbindService runs even
     * before onServiceConnected.
     */
    private var isBound = false
    private val clientMessenger = Messenger(MainThreadHandler())//接收IPC消息中心的回调消息
    private var serviceMessenger: Messenger? = null //与文件TansferService端通讯的handler
    /**
     * Keyed by the path or url that the service echoes back under bundle_respond1.
     */
    private val callbacks = ConcurrentHashMap<String, IFileTransferCallback>()//本地缓存callback，以字符串标识

    fun bindService() {
        val service = Intent(AppEnv.getAppContext(), FileTransferProcess::class.java).apply {
            action = "tv.athena.filetransfer.impl.service.FileTransferProcess"
            addCategory(Intent.CATEGORY_DEFAULT)
        }
        AppEnv.getAppContext()?.bindService(service, connectionListener, Context.BIND_AUTO_CREATE)
        isBound = true
    }

    fun unbindService() {
        if (isBound) {
            AppEnv.getAppContext()?.unbindService(connectionListener)
            isBound = false
        }
    }

    fun registerCallbackIfAbsent(url: String, callBack: IFileTransferCallback): Boolean {
        // Keeps the existing callback and returns false when url already has one; registerCallback
        // overwrites instead.
        return if (callbacks[url] == null) {
            callbacks[url] = callBack
            true
        } else {
            false
        }
    }

    fun registerCallback(url: String, callBack: IFileTransferCallback) {
        callbacks[url] = callBack
    }

    fun resetConnection() {
        unbindService()
        // Every registered callback receives TIMEOUT before the map is cleared, so no task waits
        // on the connection being replaced.
        callbacks.keys.forEach {
            callbacks[it]?.onFailure(
                    ErrorCode.TIMEOUT,
                    "filetransfer timeout exception!!!"
            )
        }
        callbacks.clear()

        bindService()
        pendingCount = 0
    }

    private val connectionListener = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            /**
             * 建立通讯链接
             */
            LogFacade.info(tag, name.className)
            // From here on sendMessage sends at once instead of scheduling retries.
            this@ClientMessageManager.serviceMessenger = Messenger(service)

        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Cleared before resetConnection so that later sendMessage calls schedule retries
            // until the new binding connects.
            this@ClientMessageManager.serviceMessenger = null
            resetConnection()
        }
    }

    /**
     * 主线程接收service端回传
     */
    private class MainThreadHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            handleResponse(msg)
        }
    }

    fun sendMessage(bundle: Bundle, what: Int) {
        if (serviceMessenger == null) {
            // The number of retries has no limit: each DelayedSendTask calls sendMessage again, so
            // the bundle is reposted every 50 ms until a connection exists.
            Handler(Looper.getMainLooper()).postDelayed(DelayedSendTask(bundle, what), 50)
        } else {
            sendMessageInternal(bundle, what)
        }
    }


    private fun sendMessageInternal(bundle: Bundle, what: Int) {
        LogFacade.verbose(tag, "send msg to service")
        val message = Message.obtain()
        message.data = bundle
        message.what = what
        // replyTo gives the service a way to answer into MainThreadHandler.
        message.replyTo = clientMessenger
        try {
            serviceMessenger?.send(message)
        } catch (e: RemoteException) {
            // A RemoteException, such as one from a dead service process, is logged and the
            // message is not resent.
            LogFacade.error(tag, "send error", e)
        }
    }


    private fun handleResponse(msg: Message) {
        val bundle = msg.data
        bundle?.let<Bundle, Unit> {
            val filePath = it.getString("bundle_respond1") ?: ""//接收方处理的必要字段为文件地址
            var msg = ""//辅助说明字段
            // A missing bundle_respond3 reads as 0, which matches none of the fixed codes below.
            val opertion = it.getInt("bundle_respond3")

            // Null for a path with no registered callback; every branch uses ?. so such replies
            // are ignored.
            val callback = callbacks.get(filePath)

            if (opertion == 1003) {//暂停
                if (it.getBoolean("bundle_respond_msg")) {
                    callback?.onPaused()
                }
            } else if (opertion == 1004) {//取消
                if (it.getBoolean("bundle_respond_msg")) {
                    callback?.onCanceled()
                    callbacks.remove(filePath)
                }
            } else if (opertion == 1001) {//创建任务
                // Only a failed create is reported; a successful create leaves the callback
                // waiting for progress or completion.
                if (!it.getBoolean("bundle_respond_msg")) {
                    callback?.onFailure(ErrorCode.CREATE_TASK_FAIL, "传输任务创建失败！")
                    callbacks.remove(filePath)
                }
            } else if (opertion == 1007) {//传输失败
                callback?.onFailure(ErrorCode.TRANSFER_FAIL, it.getString("bundle_respond_msg") ?: "文件传输失败！")
                callbacks.remove(filePath)
            } else if (opertion == 1006) {//传输完成
                callback?.onComplete(it.getString("bundle_respond_msg") ?: msg)
                callbacks.remove(filePath)
            } else if (opertion == 1005) {//传输中回调
                callback?.onProgressChange(
                        it.getInt("bundle_respond_msg"))
            } else if (opertion == TransferConstants.queueLimit) { // 定时上报并发队列
                // The service's 2 s timer sends queueLimit under bundle_respond3, so each report
                // lands here.
                pendingCount--
            }
        }
    }

    private class DelayedSendTask(private val bundle: Bundle, private val what: Int) : Runnable {
        override fun run() {
            // Goes back through sendMessage so the connection is checked again on each attempt.
            sendMessage(bundle, what)
        }
    }
}
