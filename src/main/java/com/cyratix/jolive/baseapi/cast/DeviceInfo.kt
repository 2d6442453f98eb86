/*
 * Plain holder, not a data class, so equal fields still compare unequal.
 */
package com.cyratix.jolive.baseapi.cast

class DeviceInfo(
    val deviceName: String,
    val ip: String,
    val isSelected: Boolean,
    val lelinkServiceInfo: Any,
)
