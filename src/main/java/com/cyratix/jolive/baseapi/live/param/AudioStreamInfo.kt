/*
 * Immutable pairing of a numeric uid with a thunderId string, compared by value.
 */
package com.cyratix.jolive.baseapi.live.param

data class AudioStreamInfo(
    val uid: Long,
    val thunderId: String
)
