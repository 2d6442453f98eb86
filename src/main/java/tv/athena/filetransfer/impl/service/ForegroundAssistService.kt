/*
 * A bound service whose binder returns the running instance; FileTransferProcess names it when it
 * starts foreground mode through ServiceForegroundHelper.
 */
package tv.athena.filetransfer.impl.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * @Description 用于启动了startForeground的service为了保活
 */

class ForegroundAssistService : Service() {
    override fun onBind(intent: Intent): IBinder {
        //返回IPC通讯实现
        return AssistBinder()
    }

    inner class AssistBinder : Binder() {
        fun getService() : ForegroundAssistService {
            return this@ForegroundAssistService
        }

    }
}
