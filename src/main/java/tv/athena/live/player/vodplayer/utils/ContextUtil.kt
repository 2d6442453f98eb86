package tv.athena.live.player.vodplayer.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * The network type the player reports: 0 none, 1 Wi-Fi, 2 mobile, 3 any other, -1 unknown
 * (no context).
 */
object ContextUtil {

    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context?): Int {
        context ?: return -1
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return -1
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) {
            return 0
        }
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> 1
            ConnectivityManager.TYPE_MOBILE -> 2
            else -> 3
        }
    }
}
