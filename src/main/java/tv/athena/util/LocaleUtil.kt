package tv.athena.util

import java.util.Locale

/**
 * The device locale as the service headers send it.
 */
object LocaleUtil {

    @JvmStatic
    fun getCountry(): String = Locale.getDefault().country

    @JvmStatic
    fun getLanguage(): String = Locale.getDefault().language
}
