/*
 * Looks up app resources by name and queries installed packages for the third-party handlers.
 * Resource lookups resolve identifiers in the package that owns the application icon, falling back
 * to the context's package name. They return the caller's default when nothing matches. Package
 * queries use the application context from AppEnv and scan the whole installed list for an exact
 * package-name match.
 */
package tv.athena.thirdparty.impl.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.res.Resources
import kotlin.jvm.JvmStatic
import tv.athena.util.AppEnv

object PackageUtil {
    @JvmStatic
    fun getResourcePackageName3(context: Context): String {
        val applicationInfo = context.applicationContext.applicationInfo
        val res = applicationInfo.icon
        return if (res > 0) context.resources.getResourcePackageName(res) else context.packageName
    }

    @JvmStatic
    fun getResourceId(context: Context, key: String, resourceType: String): Int {
        val resources: Resources = context.resources
        return resources.getIdentifier(key, resourceType, getResourcePackageName3(context))
    }


    @JvmStatic
    fun getBooleanResource(context: Context, key: String, defaultValue: Boolean): Boolean {
        val resources = context.resources
        if (resources != null) {
            var resId = getResourceId(context, key, "bool")
            if (resId > 0) {
                return resources.getBoolean(resId)
            }
            resId = getResourceId(context, key, "string")
            if (resId > 0) {
                return context.getString(resId).toBoolean()
            }
        }
        return defaultValue
    }

    @JvmStatic
    fun getStringResource(context: Context, key: String, defaultValue: String): String {
        val resources = context.resources
        if (resources != null) {
            val resId = getResourceId(context, key, "string")
            if (resId > 0) {
                return resources.getString(resId)
            }
        }
        return defaultValue
    }

    /**
     * check app is installed.
     * @param packageName  the package name
     * @return             installed is true, otherwise false.
     */
    @JvmStatic
    fun isPackageInstalled(packageName: String): Boolean {
        val packageManager = AppEnv.getAppContext().packageManager
        val list: MutableList<PackageInfo?>? = packageManager.getInstalledPackages(0)
        var count = 0
        if (list != null) {
            count = list.size
        }
        for (i in 0 until count) {
            val info = list!![i]
            if (info!!.packageName == packageName) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun getPackageVersionName(packageName: String): String {
        var version: String = ""
        val packageManager = AppEnv.getAppContext().packageManager
        try {
            val list: MutableList<PackageInfo?>? = packageManager.getInstalledPackages(0)
            var count = 0
            if (list != null) {
                count = list.size
            }
            for (i in 0 until count) {
                val info = list!![i]
                if (info!!.packageName == packageName) {
                    version = info.versionName ?: ""
                    break
                }
            }
        } catch (e: Exception) {

        }

        return version
    }
}
