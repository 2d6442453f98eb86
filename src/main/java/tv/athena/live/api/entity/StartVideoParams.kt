package tv.athena.live.api.entity

import tv.athena.live.api.videoid.AbsVideoId
import tv.athena.live.streamaudience.model.VideoGearInfo

/** What a viewer player starts: the video, and the line, source and quality it plays it in. */
class StartVideoParams(
    val videoId: AbsVideoId,
    var videoLine: Int = -1,
    var videoSource: Int = 0,
    var videoQuality: VideoGearInfo? = null
) {
    override fun toString(): String =
        "StartVideoParams(videoId=$videoId, videoLine=$videoLine, videoSource=$videoSource, videoQuality=$videoQuality)"
}
