package tv.athena.live.player.vodplayer.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import java.io.File

/**
 * Device facts for the player's periodic report.
 */
object SystemUtil {

    fun getOs(): String = "android"

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: "-1"

    /** [width, height] of the screen in pixels. */
    fun getScreenSize(): IntArray {
        val metrics = Resources.getSystem().displayMetrics
        return intArrayOf(metrics.widthPixels, metrics.heightPixels)
    }

    fun getDeviceBrand(context: Context?): String = Build.BRAND ?: "-1"

    /** The app's version name, or "-1" without a context or version. */
    fun getAppVersion(context: Context?): String {
        context ?: return "-1"
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "-1"
        } catch (e: Exception) {
            "-1"
        }
    }

    /** The device's memory in kB (MemTotal of /proc/meminfo), or -1 where it cannot be read. */
    fun getTotalMemory(): Long = try {
        File("/proc/meminfo").useLines { lines ->
            lines.firstOrNull { it.startsWith("MemTotal:") }?.split(Regex("\\s+"))?.get(1)?.toLong() ?: -1L
        }
    } catch (e: Exception) {
        -1L
    }
}
