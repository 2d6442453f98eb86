/*
 * Puts a Service into the foreground with a notification whose id is the current process id.
 * startForegroundCompat acts only below API 18, and only when a notification could be built.
 * ForegroundConnection handles the connection to a ForegroundAssistService. It starts both
 * services in the foreground with the same id and notification, then takes the assist service out
 * of the foreground and unbinds.
 */
package tv.athena.filetransfer.impl.util

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import android.os.Process

import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.filetransfer.impl.service.ForegroundAssistService
import tv.athena.klog.api.LogFacade

class ServiceForegroundHelper(targetService: Service) {

    /**
     * Nullable reference to the wrapped service; every use goes through a safe-call.
     */
    private var service: Service? = targetService

    private var connection: ForegroundConnection? = null

    /**
     * Moves the service to the foreground on API levels below 18.
     */
    fun startForegroundCompat(c: Class<out ForegroundAssistService>) {
        // buildNotification returns null on failure, so startForeground is reached only when a
        // notification exists and the API level is below JELLY_BEAN_MR2 (18).
        val notification = buildNotification(0)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && null != notification) {
            service?.startForeground(processId, buildNotification(0))
        }
    }

    fun stopForegroundCompat() {
        service?.stopForeground(true)
    }

    /**
     * The content intent opens FileTransferProcess, and FLAG_UPDATE_CURRENT reuses one
     * PendingIntent with request code 0. API 16 and up use build(), older levels use the
     * notification property. Any Exception is swallowed and gives null, which every caller checks.
     */
    private fun buildNotification(iconId: Int): Notification? {
        var notification: Notification? = null
        try {
            val intent = Intent(service, FileTransferProcess::class.java)
            val pendingIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val builder = Notification.Builder(service)
            notification = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN -> builder.setSmallIcon(iconId).setContentIntent(pendingIntent).build()
                else -> builder.setSmallIcon(iconId).setContentIntent(pendingIntent).notification
            }
        } catch (e: Exception) {
        }
        return notification
    }

    private inner class ForegroundConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            LogFacade.info(TAG, "onServiceConnected")
            val binder = binder as ForegroundAssistService.AssistBinder
            val assistService = binder.getService()
            val notification = buildNotification(10211211)
            if (null != notification) {
                // Both services are started with the same id and notification object before the
                // assist service leaves the foreground on the next step.
                assistService.startForeground(processId, notification)
                service?.startForeground(processId, notification)
            }
            assistService.stopForeground(true)
            service?.unbindService(connection)
            connection = null
        }

        override fun onServiceDisconnected(name: ComponentName) {
            LogFacade.debug(TAG, "onServiceDisconnected")
        }
    }

    companion object {
        private const val TAG = "ServiceForegroundHelper"

        /**
         * Computed once per process and used as the notification id in every startForeground call.
         */
        private val processId = Process.myPid()
    }
}
