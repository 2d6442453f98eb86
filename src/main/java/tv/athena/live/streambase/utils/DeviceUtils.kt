/*
 * Gathers device, locale and OS facts for the live-streaming code through stateless functions that
 * read Android platform values on every call, so they can be called in any order. Failures in the
 * Android ID and network lookups are caught and turned into an empty string, 02:00:00:00:00:00 or
 * null rather than thrown. The private MAC getters render a hardware address as colon-separated
 * hex. One picks the interface named wlan0; the other picks the interface that owns the address
 * found by localInetAddress.
 */
package tv.athena.live.streambase.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.io.File
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Locale
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * 手机工具类
 *
 */
object DeviceUtils {
    private const val TAG = "DeviceUtils"

    /**
     * 获得 Android Id
     */
    @Deprecated("Old stuff", ReplaceWith("getAndroidID()"))
    @JvmStatic
    fun getAndroidId(ctx: Context): String {
        try {
            // Any Throwable, not only a missing value, yields an empty string, so callers cannot
            // tell a failure from an absent ID.
            return Settings.System.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (th: Throwable) {
            return ""
        }
    }

    /**
     * 获得语言
     */
    @JvmStatic
    fun getLocaleLanguage(): String {
        val locale = Locale.getDefault()
        // Only the language part is returned, e.g. "zh" for a zh_CN default locale.
        return locale.language
    }

    /**
     * 获得当前区域，最多保留前两段，以 "-" 连接
     */
    @JvmStatic
    fun getLocaleTag(): String {
        // A default of zh_CN_#Hans splits into three chunks, so only zh_CN is kept and returned as
        // zh-CN. A default of zh_CN has two chunks, so it is returned whole, also as zh-CN.
        // Trailing empty chunks are dropped before counting.
        val tag = Locale.getDefault().toString()
        val chunk = tag.split("_")
        val shorted = chunk.dropLastWhile { it.isEmpty() }
        return shorted.run<List<String>, String> {
            if (shorted.size > 2) {
                shorted[0] + "_" + shorted[1]
            } else {
                tag
            }
        }.replace("_", "-")
    }

    /**
     * 获得系统 Release 版本号
     */
    @JvmStatic
    fun getReleaseVersion(): String {
        return Build.VERSION.RELEASE
    }

    /**
     * 获得系统版本号
     */
    fun getOsVersion(): String {
        // Returns the same value as getReleaseVersion. Unlike it, this function and the others
        // without @JvmStatic must be reached from Java through DeviceUtils.INSTANCE.
        return Build.VERSION.RELEASE
    }

    /**
     * 获得系统 SDK 版本
     */
    fun getSdkVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    /**
     * 获得机型
     */
    @Deprecated("Old stuff", ReplaceWith("getModel()"))
    @JvmStatic
    fun getModel2(): String {
        return Build.MODEL
    }

    /**
     * 获得去除空白字符的机型
     */
    fun getModelNoSpaces(): String {
        // Trims leading and trailing space and control characters, then removes all remaining
        // whitespace, so "Pixel 7 Pro" becomes "Pixel7Pro". A null model gives an empty string.
        return Build.MODEL?.trim { it <= ' ' }?.replace(Regex("\\s*"), "") ?: ""
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    @JvmStatic
    fun getBrand(): String {
        return Build.BRAND
    }

    @JvmStatic
    fun getSerial(): String {
        return Build.SERIAL
    }

    /**
     * 检查手机是否ROOT
     */
    fun isRooted(): Boolean {
        val paths =
            arrayOf(
                "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"
            )
        // Returns true at the first of the eight directories that holds a file named su. Only the
        // file's existence is checked, not whether it can run.
        for (path in paths) {
            val file = File(path + "su")
            if (file.exists()) {
                return true
            }
        }
        return false
    }

    /**
     * With no invalid values given, only 02:00:00:00:00:00 is rejected. Once any values are given,
     * only those are rejected and that default is no longer checked.
     */
    private fun isValidMacAddress(mac: String, vararg invalidMac: String): Boolean {
        if (invalidMac.isEmpty()) {
            return "02:00:00:00:00:00" != mac
        }
        for (addr in invalidMac) {
            if (mac == addr) {
                return false
            }
        }
        return true
    }

    private val wlan0MacAddress: String
        get() {
            try {
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                while (networkInterfaces.hasMoreElements()) {
                    val networkInterface = networkInterfaces.nextElement()
                    // The name match ignores case, and the first such interface with a non-empty
                    // address wins.
                    if (networkInterface != null && networkInterface.name.equals(
                            "wlan0",
                            true
                        )
                    ) {//仅仅取wlan0的MAC地址
                        val bytes = networkInterface.hardwareAddress
                        if (!bytes.isNullOrEmpty()) {
                            // 每个字节按两位十六进制拼接，以冒号分隔
                            val sb = StringBuilder()
                            for (b in bytes) {
                                // Each byte becomes two lowercase hex digits plus a colon, with
                                // negative bytes shown as 80 to ff; the trailing colon is then
                                // cut, so bytes 0a and ff give 0a:ff.
                                sb.append(String.format("%02x:", b))
                            }
                            return sb.substring(0, sb.length - 1)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception while reading interfaces is logged, and the fallback address is
                // returned instead.
                e.printStackTrace()
            }

            return "02:00:00:00:00:00"
        }

    private val macAddressByInetAddress: String
        get() {
            try {
                val inetAddress = localInetAddress
                if (inetAddress != null) {
                    // Finds the interface that carries the address chosen by localInetAddress.
                    // With no such address or interface, the fallback is returned.
                    val intf = NetworkInterface.getByInetAddress(inetAddress)
                    if (intf != null) {
                        val mac = intf.hardwareAddress
                        if (!mac.isNullOrEmpty()) {
                            // 每个字节按两位十六进制拼接，以冒号分隔
                            val sb = StringBuilder()
                            for (b in mac) {
                                sb.append(String.format("%02x:", b))
                            }
                            return sb.substring(0, sb.length - 1)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }

            return "02:00:00:00:00:00"
        }

    private val localInetAddress: InetAddress?
        get() {
            var ip: InetAddress? = null
            try {
                val en_netInterface =
                    NetworkInterface.getNetworkInterfaces()//Return an enumeration of all the interfaces on this machine
                loop@ while (en_netInterface.hasMoreElements()) {//遍历所有的网络接口
                    val ni = en_netInterface.nextElement()// 得到每一个网络接口绑定的所有ip
                    // Interfaces that are down are skipped entirely.
                    if (!ni.isUp) {
                        continue@loop
                    }
                    val inetAddresses = ni.inetAddresses
                    while (inetAddresses.hasMoreElements()) {
                        ip = inetAddresses.nextElement()
                        // Accepts the first non-loopback address whose text has no colon, which
                        // excludes IPv6 forms, and leaves both loops with ip still set.
                        if (!ip!!.isLoopbackAddress && ip.hostAddress.indexOf(':') < 0) {
                            break@loop
                        } else {
                            // Reset so that a rejected address is never returned; if nothing
                            // qualifies, the result is null.
                            ip = null
                        }
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }

            return ip
        }
}

/** True for a null or empty byte array (such as a missing hardware address). */
@OptIn(ExperimentalContracts::class)
private fun ByteArray?.isNullOrEmpty(): Boolean {
    // Lets the compiler treat the array as non-null wherever this returns false, so callers can
    // iterate it without a separate null check.
    contract { returns(false) implies (this@isNullOrEmpty != null) }
    return this == null || this.isEmpty()
}
