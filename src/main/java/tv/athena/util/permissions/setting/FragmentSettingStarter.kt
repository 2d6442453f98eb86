/*
 * Builds an intent for the device's permission settings screen and starts it for a result from the
 * given fragment. startSetting first asks resolveIntent for a ROM-specific intent, chosen by
 * comparing RomInfo.getRomName with known ROM names. If that intent is null or starting it throws,
 * it retries with the standard application details screen for this package. Several ROM builders
 * also fall back to the details screen on newer SDK levels or MIUI versions, and the MIUI version
 * is read through a getprop shell call.
 */
package tv.athena.util.permissions.setting

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.Fragment
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import tv.athena.util.log.LogFacade
import tv.athena.util.permissions.helper.RomInfo

/**
 * 定义跳转各Rom系统权限设置页的启动器
 * @param permissionFragment 用于启动设置页的 Fragment
 */
class FragmentSettingStarter(permissionFragment: Fragment) : SettingStarter {
    val fragment: Fragment
    val context: Context
    private val logTag: String
    init {
        fragment = permissionFragment
        // Throws if the fragment has no context, so the starter must be created while the fragment
        // is attached.
        context = permissionFragment.context!!
        logTag = "permissions_SettingPage"
    }

    /**
     * Returns true as soon as one startActivityForResult call does not throw. It returns false
     * only when both the ROM intent and the details intent fail, and the result comes back to the
     * fragment under requestCode.
     */
    override fun startSetting(requestCode: Int): Boolean {
        var intent = resolveIntent(context)
        if (intent != null) {
            try {
                fragment.startActivityForResult(intent, requestCode)
                return true
            } catch (e: Exception) {
                LogFacade.errorFormat(logTag,"start11", e)
            }
        }
        try {
            fragment.startActivityForResult(getAppDetailsIntent(context), requestCode)
            return true
        } catch (e: Exception) {
            LogFacade.errorFormat(logTag,"start22", e)
        }
        return false
    }

    private fun resolveIntent(context: Context): Intent? {
        val romName = RomInfo.getRomName()
        // A ROM name that matches none of these yields null, which sends startSetting straight to
        // the details intent.
        return when {
            romName == RomInfo.getHuaweiRomName() -> huaweiIntent(context)
            romName == RomInfo.getMiuiRomName() -> miuiIntent(context)
            romName == RomInfo.getColorRomName() -> colorIntent(context)
            romName == RomInfo.getVivoRomName() -> vivoIntent(context)
            romName == RomInfo.getMeizuRomName() -> meizuIntent(context)
            else -> null
        }
    }

    private fun getAppDetailsIntent(context: Context): Intent {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.data = Uri.fromParts("package", context.packageName, null)
        return intent
    }

    private fun huaweiIntent(context: Context): Intent {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getAppDetailsIntent(context)
        }
        val intent = Intent()
        intent.component = ComponentName(
                "com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"
        )
        return intent
    }

    private fun miuiIntent(context: Context): Intent {
        val property = getSystemProperty(RomInfo.getMiuiVersionProperty())
        // Example: a property of V10 has neither 7 nor 8 and gets the details screen, while V8, or
        // an empty value from a failed read, gets the MIUI permission editor.
        if (!TextUtils.isEmpty(property)
                && !property.contains("7") && !property.contains("8")
        ) {
            return getAppDetailsIntent(context)
        }
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.putExtra("extra_pkgname", context.packageName)
        return intent
    }

    private fun vivoIntent(context: Context): Intent {
        val intent = Intent()
        intent.putExtra("packagename", context.packageName)
        intent.component = ComponentName(
                "com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"
        )
        // Only the first component is checked. If it does not resolve, the second is returned
        // unchecked, and a failed start is caught by startSetting, which then falls back to the
        // details intent.
        if (isResolvable(context, intent)) {
            return intent
        }
        intent.component = ComponentName(
                "com.iqoo.secure",
                "com.iqoo.secure.safeguard.SoftPermissionDetailActivity"
        )
        return intent
    }

    private fun colorIntent(context: Context): Intent {
        val intent = Intent()
        intent.putExtra("packageName", context.packageName)
        intent.component = ComponentName(
                "com.color.safecenter",
                "com.color.safecenter.permission.PermissionManagerActivity"
        )
        return intent
    }

    private fun meizuIntent(context: Context): Intent {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getAppDetailsIntent(context)
        }
        val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
        intent.putExtra("packageName", context.packageName)
        intent.component = ComponentName(
                "com.meizu.safe",
                "com.meizu.safe.security.AppSecActivity"
        )
        return intent
    }

    private fun isResolvable(context: Context, intent: Intent): Boolean {
        val pm = context.packageManager
        // Resolvable means the query returns at least one matching activity.
        val list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }

    fun getSystemProperty(propName: String): String {
        var reader: BufferedReader? = null
        return try {
            // Reads only the first output line of getprop. An IOException from exec or from
            // reading returns an empty string, and the reader is closed in finally either way.
            val p = Runtime.getRuntime().exec("getprop $propName")
            reader = BufferedReader(InputStreamReader(p.inputStream), 1024)
            reader.readLine()
        } catch (ex: IOException) {
            LogFacade.errorFormat(logTag,"getSystemProperty", ex)
            ""
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                LogFacade.errorFormat(logTag,"getSystemProperty", e)
            }
        }
    }
}
