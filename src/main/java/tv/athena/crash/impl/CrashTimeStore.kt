/*
 * Persists crash timestamps as one comma-separated string in private SharedPreferences.
 * loadCrashTimes parses it into a new mutable list, and saveCrashTimes joins a list back into that
 * string. The preferences are fetched lazily from the app context and cached.
 */
package tv.athena.crash.impl

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import tv.athena.crash.impl.CrashConstants.KEY_CRASH_TIME
import tv.athena.crash.impl.CrashConstants.PREF_NAME
import tv.athena.util.AppEnv

object CrashTimeStore {
    private var prefs: SharedPreferences? = null

    fun loadCrashTimes(): MutableList<Long> {
        val value = getPrefs().getString(KEY_CRASH_TIME, "")
        val result = mutableListOf<Long>()
        if (!TextUtils.isEmpty(value)) {
            // Trailing empty pieces are dropped, so "1000,2000," gives [1000, 2000]. A non-numeric
            // piece makes toLong throw NumberFormatException.
            value?.split(Regex(","))?.dropLastWhile { it.isEmpty() }?.forEach {
                result.add(it.toLong())
            }
        }
        return result
    }

    private fun getPrefs(): SharedPreferences {
        if (prefs == null) {
            prefs = AppEnv.getAppContext()?.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        }

        // If AppEnv.getAppContext() returns null, prefs stays null and this throws
        // NullPointerException.
        return prefs!!
    }

    fun saveCrashTimes(list: List<Long>) {
        val sb = StringBuilder()
        for (time in list) {
            // The separator goes only between values, so [1000, 2000] is saved as "1000,2000".
            if (sb.isNotEmpty()) {
                sb.append(",")
            }
            sb.append(time)
        }
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        getPrefs().edit().putString(KEY_CRASH_TIME, sb.toString()).apply()
    }
}
