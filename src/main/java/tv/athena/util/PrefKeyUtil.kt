package tv.athena.util

import android.content.Context
import tv.athena.util.kotlin.getAppVersionCode

/**
 * Preference keys that hold per-install-version flags.
 */
object PrefKeyUtil {

    /** The key of the "secondary dexes loaded" flag; a new app version gets a new key. */
    @JvmStatic
    fun keyFor(context: Context): String = "multidex_loaded_${context.packageName}_${context.getAppVersionCode()}"
}
