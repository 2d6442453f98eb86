package tv.athena.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * The market (app store) channel the package was built for, read from the `channel` meta-data of
 * the application's manifest; "" when the manifest names none.
 */
object MarketUtils {

    @JvmStatic
    fun getMarket(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get("channel")?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /** The same market channel, under the name the config request reads it by. */
    @JvmStatic
    fun getChannel(context: Context): String = getMarket(context)
}
