/*
 * Builds a device label by joining Build.MANUFACTURER and Build.MODEL with an underscore, falling
 * back to "-1" if reading them throws.
 */
package tv.athena.live.player.vodplayer.utils

import android.os.Build

class DeviceInfo {
    companion object{
        @JvmStatic
        private var TAG: String = DeviceInfo::class.java.simpleName
        fun getPhoneInfo(): String {
            var phoneInfo = "-1"
            try {
                val manufacture = Build.MANUFACTURER

                val model = Build.MODEL

                // For manufacturer A and model B the label is A_B.
                phoneInfo = "${manufacture}_$model"
            } catch (e: Exception) {
                Logger.e(TAG, "getPhoneInfo", e)
            }
            return phoneInfo
        }
    }

}
