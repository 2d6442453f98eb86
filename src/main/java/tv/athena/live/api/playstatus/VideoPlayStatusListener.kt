package tv.athena.live.api.playstatus

import tv.athena.live.api.entity.VideoPlayInfo

/** Told how each played video stands: loading, playing, stopped or failed. */
interface VideoPlayStatusListener {

    fun onLoading(playInfo: VideoPlayInfo)

    fun onPlaying(playInfo: VideoPlayInfo)

    fun onStop(playInfo: VideoPlayInfo)

    fun onPlayFailed(playInfo: VideoPlayInfo, errorCode: Int?)
}
