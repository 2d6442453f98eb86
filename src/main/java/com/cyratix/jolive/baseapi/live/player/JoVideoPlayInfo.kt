package com.cyratix.jolive.baseapi.live.player

import com.cyratix.jolive.baseapi.live.param.JoLiveInfo

import java.util.HashMap

/**
 * 视频播放信息
 */
data class JoVideoPlayInfo(
    val uid: Long = -1,
    val codeRate: Int = -1,
    val frameRate: Int = -1,
    val appId: Int = -1,
    val isMixLayout: Boolean = false,
    val micPos: Int = -1,
    val videoIndex: Int = -1,
    val playStartMillis: Long = 0,
    val loadDuration: Long = 0,
    val playDuration: Long = 0,
    val liveInfo: JoLiveInfo? = null,
    val width: Int = 0,
    val height: Int = 0,
    val bizInfoMap: HashMap<String, String> = HashMap(),
    val clientType: Int = -1,
    val encode: Int = -1,
    val streamName: String = ""
)
