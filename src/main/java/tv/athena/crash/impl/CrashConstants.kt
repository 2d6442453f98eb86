/*
 * SharedPreferences file name and key under which CrashTimeStore keeps crash timestamps.
 */
package tv.athena.crash.impl

object CrashConstants {
    const val PREF_NAME = "CrashPref"
    const val KEY_CRASH_TIME = "crash_time_info"
}
