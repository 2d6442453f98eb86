package tv.athena.live.api.video.quality

import tv.athena.live.streamaudience.audience.streamline.YLKLineInfo
import tv.athena.live.streamaudience.model.VideoGearInfo

/** Told the quality, line and source a player now plays, and the lines it may choose from. */
interface VideoQualityLineChangeListener {

    fun onVideoQualityLineChange(
        curQuality: VideoGearInfo,
        lineNum: Int,
        videoSource: Int,
        lineQualities: List<YLKLineInfo>,
        extra: Map<String, Any>
    )
}
