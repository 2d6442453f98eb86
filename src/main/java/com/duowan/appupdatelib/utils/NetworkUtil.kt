/*
 * Reads the active network from ConnectivityManager and classifies it for statistics: a missing or
 * disconnected network is NONE, Wi-Fi and mobile get their own codes, and any other type, e.g.
 * Ethernet, is OTHER.
 */
package com.duowan.appupdatelib.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * The kind of network the device is on, as the statistics report it.
 */
class NetworkUtil private constructor() {

    /**
     * The reported code is value, not ordinal.
     */
    enum class NetworkType(val value: Int) { NONE(0), WIFI(1), MOBILE(2), OTHER(3) }

    fun getNetworkType(context: Context): NetworkType {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            info == null || !info.isConnected -> NetworkType.NONE
            info.type == ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
            info.type == ConnectivityManager.TYPE_MOBILE -> NetworkType.MOBILE
            else -> NetworkType.OTHER
        }
    }

    companion object {
        val instance = NetworkUtil()
    }
}
