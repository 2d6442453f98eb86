/*
 * Immutable record of sid, ssid, uid and three numeric fields, with value equality and copy from
 * the data class.
 */
package com.cyratix.jolive.baseapi.live.model.interconnect

data class JoUpdateInfo(
    val sid: String,
    val ssid: String,
    val uid: Long,
    val interconnectBzType: Int,
    val connectStatus: Int,
    val endType: Long
)
