/*
 * Returns the country code of the app's current primary locale, using the locale list on Android N
 * and later.
 */
package tv.athena.feedback.hide.common

import android.os.Build
import tv.athena.klog.api.FLog
import tv.athena.util.AppEnv

internal object LocaleCountryProvider {
    /*
     * 获取系统当前国家
     * */
    fun getLocaleCountry(): String {
        try {
            val currentLocale =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) AppEnv.getAppContext().getResources().configuration.locales[0] else AppEnv.getAppContext().getResources().configuration.locale
            val country = currentLocale.country
            FLog.i("FeedbackData.Builder", "country=$country")
            return country
        } catch (e: Exception) {
            FLog.w("FeedbackData.Builder", e.message ?: "")
        }
        // Any exception is logged and yields an empty string.
        return ""
    }
}
