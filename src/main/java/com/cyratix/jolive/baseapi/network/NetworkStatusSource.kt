/*
 * Exposes the network type as observable LiveData, plus a synchronous availability check.
 */
package com.cyratix.jolive.baseapi.network

import androidx.lifecycle.LiveData

interface NetworkStatusSource {
    fun observeNetworkType(): LiveData<NetworkType>

    fun isNetworkAvailable(): Boolean
}
