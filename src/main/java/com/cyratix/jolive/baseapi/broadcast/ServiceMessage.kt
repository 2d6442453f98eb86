/*
 * Plain broadcast payload. As a regular class, its equality is by reference.
 */
package com.cyratix.jolive.baseapi.broadcast

class ServiceMessage(
    val uid : Long,
    val serverName: String,
    val funcName: String,
    val message: ByteArray
)
