package tv.athena.util.pref

import android.content.SharedPreferences

/**
 * A key-value store over one SharedPreferences file. Writes are applied asynchronously to disk
 * but are visible at once to every reader of the same file.
 */
abstract class BasePref(protected val preferences: SharedPreferences) {

    open fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun getString(key: String, defaultValue: String? = null): String? = preferences.getString(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = preferences.getBoolean(key, defaultValue)

    fun contains(key: String): Boolean = preferences.contains(key)
}
