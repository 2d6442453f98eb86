package tv.athena.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * The name of the process this code runs in.
 */
object ProcessUtil {

    @Volatile
    private var curProcessName: String? = null

    /**
     * Android 9+ gives the name directly; before that it is looked up by pid among the running
     * processes. Null when neither way finds it.
     */
    @JvmStatic
    fun getCurProcessName(): String? {
        curProcessName?.let { return it }
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else null
        val found = name?.takeIf { it.isNotEmpty() } ?: findByPid()
        curProcessName = found
        return found
    }

    private fun findByPid(): String? {
        val context = try { AppEnv.getAppContext() } catch (e: IllegalStateException) { return null }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        val pid = Process.myPid()
        return am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
