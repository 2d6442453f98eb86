/*
 * Contract for scanning cast devices, connecting to one to get a CastSession, and watching the
 * device list and CastState as LiveData.
 */
package com.cyratix.jolive.baseapi.cast

import androidx.lifecycle.LiveData

interface CastController {
    fun connect(device: DeviceInfo): CastSession

    fun disconnect()

    val devices: LiveData<List<DeviceInfo>>

    fun currentDevice(): DeviceInfo?

    fun currentSession(): CastSession?

    fun state(): LiveData<CastState>

    fun duration(): Long

    fun startScan()

    fun stopScan()
}
