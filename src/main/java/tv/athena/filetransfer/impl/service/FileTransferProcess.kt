/*
 * Runs file-transfer commands inside an Android service that clients reach through a Messenger:
 * onBind hands out the binder of IncomingHandler, which passes each incoming Message to
 * ServiceMessageManager. onCreate builds that manager and a partial wake lock, applies the HTTP
 * and log configs fetched from AxisCenter, and starts a timer that reports to the manager's client
 * messenger every 2 seconds. onStop and onStart move refCount up and down. Moving it from 0 to 1
 * takes the wake lock and foreground mode, and moving it back from 1 to 0 gives both up. onDestroy
 * cancels the timer.
 */
package tv.athena.filetransfer.impl.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.PowerManager
import java.util.Timer
import java.util.TimerTask
import tv.athena.core.axis.AxisCenter
import tv.athena.filetransfer.impl.constants.TransferConstants
import tv.athena.filetransfer.impl.iface.TransferLifecycleListener
import tv.athena.filetransfer.impl.util.HiidoReporter
import tv.athena.filetransfer.impl.util.ServiceForegroundHelper
import tv.athena.filetransfer.impl.util.ServiceMessageManager
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.ILogService
import tv.athena.klog.api.LogFacade

class FileTransferProcess : Service(), TransferLifecycleListener {
    companion object {
        private const val TAG = "FileTransmissionService"
    }
    /**
     * Created once per service instance, so every bind gets the same binder.
     */
    private val messenger = Messenger(IncomingHandler())
    private var serviceMessageManager: ServiceMessageManager? = null//接收IPC消息中心
    private var wakeLock: PowerManager.WakeLock? = null
    private var foregroundHelper: ServiceForegroundHelper? = null
    /**
     * Counts onStop calls not yet matched by onStart; only the steps 0 to 1 and 1 to 0 touch the
     * wake lock and foreground state.
     */
    private var refCount = 0
    private var firstCreate = true
    /**
     * Kept so onDestroy can cancel the periodic report; a Timer thread otherwise keeps running
     * after the service is destroyed.
     */
    private var reportTimer: Timer? = null


    override fun onBind(intent: Intent?): IBinder {
        LogFacade.info(TAG, "service bind:$intent")
        return messenger.binder
    }

    override fun onCreate() {
        LogFacade.info(TAG, "FileTransmissionService onCreate")
        HiidoReporter.init()
        initComponents()

        if (firstCreate) {
            setForegroundAssist(true)
            firstCreate = false
        }

        // If AxisCenter has no such service, the ?. chain skips applying that config.
        val httpConfig = AxisCenter.getService(IHttpService::class.java)?.config()
        httpConfig?.apply()

        val klogConfig = AxisCenter.getService(ILogService::class.java)?.config()
        klogConfig?.apply()

        /**
         * 并发任务数量定时上报
         */
        stopForeground(true);
        // Zero initial delay and a 2000 ms period: the first report goes out at once, then one
        // every 2 s. ClientMessageManager.handleResponse matches queueLimit under bundle_respond3
        // and decrements its pendingCount.
        val timer = Timer()
        reportTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                val replyMessage = Bundle()
                replyMessage.putInt("bundle_respond3", TransferConstants.queueLimit)
                val msg = Message.obtain()
                msg.setData(replyMessage)
                try {
                    // A null manager or clientMessenger skips the send. Exceptions are caught
                    // because an uncaught exception in a TimerTask would end the Timer and stop
                    // all later reports.
                    serviceMessageManager?.clientMessenger?.send(msg)
                } catch (e: Exception) {
                    LogFacade.warn(TAG, "serviceMessageManager?.clientMessenger?.send(message) exception: ${e.message}")
                }
            }
        }, 0L, 2000)
    }


    override fun onDestroy() {
        reportTimer?.cancel()
        reportTimer = null
        super.onDestroy()
    }

    private fun initComponents() {
        serviceMessageManager = ServiceMessageManager(this)
        var pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // Only created here; onStop acquires it and onStart releases it.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, javaClass.canonicalName)
    }

    /**
     * Keeps one ServiceForegroundHelper across calls, so stopForegroundCompat acts on the helper
     * that started foreground mode; disabling before any start does nothing.
     */
    private fun setForegroundAssist(enable: Boolean) {
        if (enable) {
            if (foregroundHelper == null) {
                foregroundHelper = ServiceForegroundHelper(this)
            }
            foregroundHelper?.startForegroundCompat(ForegroundAssistService::class.java)
        } else {
            foregroundHelper?.stopForegroundCompat()
        }
    }

    override fun onStart() {
        // Releasing a wake lock that is not held throws, so errors here are logged and ignored
        // instead of crashing the service.
        refCount -= 1
        if (refCount == 0) {
            try {
                wakeLock?.release()
                setForegroundAssist(false)

            } catch (e: Throwable) {
                LogFacade.error(TAG, "error ignore ${e.message}")
            }
        }
    }


    override fun onStop() {
        refCount += 1
        if (refCount == 1) {
            try {
                // A timed acquire of 30*60*1000 = 1,800,000 ms (30 minutes), so the lock lapses by
                // itself if onStart never comes.
                wakeLock?.acquire(30 * 60 * 1000L)
                setForegroundAssist(true)

            } catch (e: Throwable) {
                LogFacade.error(TAG, "error ignore ${e.message}")
            }
        }
    }

    /**
     * Handler() with no Looper binds to the constructing thread, which is the main thread Android
     * creates services on, so commands are dispatched there.
     */
    private inner class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            LogFacade.info(TAG, "收到文件传输命令")
            serviceMessageManager?.dispatchMessage(msg)
        }
    }

}
