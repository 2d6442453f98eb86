package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * What the athena libraries read of the installed app on this device.
 */
class DeviceInfo private constructor(private val context: Context) {

    /** The versionName of the installed package; "" when the package manager has none. */
    fun getVersionName(): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    companion object {
        @Volatile
        private var instance: DeviceInfo? = null

        @JvmStatic
        fun getInstance(context: Context): DeviceInfo {
            return instance ?: synchronized(DeviceInfo::class.java) {
                instance ?: DeviceInfo(context.applicationContext ?: context).also { instance = it }
            }
        }
    }
}
