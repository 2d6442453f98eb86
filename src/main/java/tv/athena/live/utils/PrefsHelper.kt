/*
 * Reads and writes Boolean, Long and Int values in one private SharedPreferences file named by
 * PREFS_NAME, through companion functions that each take a Context. No state is kept between
 * calls, since every function looks the file up again from the Context it is given.
 */
package tv.athena.live.utils

import android.content.Context

/**
 * SharedPreferences的代理类
 */
open class PrefsHelper {

    companion object PrefsAccessor {
        private const val PREFS_NAME = "athlive"

        fun getBoolean2(context: Context, key: String, defValue: Boolean): Boolean {
            // Mode 0 is Context.MODE_PRIVATE, so only this app can open the file; a missing key
            // returns defValue.
            val settings = context.getSharedPreferences(PREFS_NAME, 0)
            return settings.getBoolean(key, defValue)
        }

        fun putBoolean(context: Context, key: String, value: Boolean) {
            val settings = context.getSharedPreferences(PREFS_NAME, 0)
            val ed = settings.edit()
            ed.putBoolean(key, value)
            // commit() writes to disk synchronously on the calling thread, so the value is saved
            // before putBoolean returns and a later get sees it.
            ed.commit()
        }

        fun getLong2(context: Context, key: String, defValue: Long): Long {
            val settings = context.getSharedPreferences(PREFS_NAME, 0)
            return settings.getLong(key, defValue)
        }

        fun putLong(context: Context, key: String, value: Long) {
            val settings = context.getSharedPreferences(PREFS_NAME, 0)
            val ed = settings.edit()
            ed.putLong(key, value)
            ed.commit()
        }

        fun getInt2(context: Context, key: String, defValue: Int): Int {
            val settings = context.getSharedPreferences(PREFS_NAME, 0)
            return settings.getInt(key, defValue)
        }

        fun putInt(context: Context, key: String, value: Int) {
            val settings = context.getSharedPreferences(PREFS_NAME, 0)
            val ed = settings.edit()
            ed.putInt(key, value)
            ed.commit()
        }

    }

}
