/*
 * Connection categories emitted by NetworkStatusSource.observeNetworkType, with cellular split by
 * generation.
 */
package com.cyratix.jolive.baseapi.network

enum class NetworkType {
    NET_INVALID,
    NET_WIFI,
    NET_2G,
    NET_3G,
    NET_4G,
    NET_5G,
    UNKNOW_NETWORK_TYPE
}
