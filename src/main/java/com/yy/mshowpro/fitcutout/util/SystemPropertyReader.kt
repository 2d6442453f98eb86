package com.yy.mshowpro.fitcutout.util

/**
 * Reads a system property through the platform's hidden SystemProperties.
 */
object SystemPropertyReader {

    fun get(key: String, def: String?): String? {
        val value = Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, key) as String?
        return if (value.isNullOrEmpty()) def else value
    }
}
