/*
 * Service event addressed to a group. As a data class, equals compares message arrays by
 * reference.
 */
package com.cyratix.jolive.baseapi.broadcast

data class JocServiceBroadcastEvent(
    val uid: Long,
    val groupType: Long,
    val groupId: Long,
    val serverName: String,
    val funcName: String,
    val message: ByteArray,
)
