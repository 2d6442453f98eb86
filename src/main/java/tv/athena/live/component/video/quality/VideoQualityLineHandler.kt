package tv.athena.live.component.video.quality

import java.util.concurrent.CopyOnWriteArraySet
import tv.athena.live.api.video.quality.IVideoQualityLineEventHandler
import tv.athena.live.api.video.quality.VideoQualityLineChangeListener
import tv.athena.live.streamaudience.ILivePlayer
import tv.athena.live.streamaudience.audience.streamline.YLKLineInfo
import tv.athena.live.streamaudience.model.LiveInfo
import tv.athena.live.streamaudience.model.VideoGearInfo
import tv.athena.live.utils.AthLiveLog

private const val TAG = "VideoQualityLineHandler"

/**
 * Keeps the video source the players last reported and tells the listeners each quality and line
 * update. The extra map names the reporting "player", so a listener can tell its own player's
 * updates apart.
 */
class VideoQualityLineHandler : IVideoQualityLineEventHandler {

    private val listeners = CopyOnWriteArraySet<VideoQualityLineChangeListener>()

    /** -1 until a player reports: the player then keeps its own source. */
    private var currentVideoSource = -1

    override fun getCurrentVideoSource(): Int = currentVideoSource

    override fun addVideoQualityLineChangeListener(listener: VideoQualityLineChangeListener) {
        listeners.add(listener)
    }

    override fun removeVideoQualityLineChangeListener(listener: VideoQualityLineChangeListener) {
        listeners.remove(listener)
    }

    fun onLiveStreamLineInfo(
        player: ILivePlayer,
        liveInfo: LiveInfo?,
        videoSource: Int,
        curLine: Int,
        curVideoQuality: VideoGearInfo?,
        ylkLineInfoList: List<YLKLineInfo>?
    ) {
        currentVideoSource = videoSource
        if (curVideoQuality == null) {
            AthLiveLog.info(TAG, "onLiveStreamLineInfo: no quality yet, source: $videoSource, liveInfo: $liveInfo")
            return
        }
        val extra = mapOf<String, Any>("player" to player)
        val lines = ylkLineInfoList ?: emptyList()
        listeners.forEach { it.onVideoQualityLineChange(curVideoQuality, curLine, videoSource, lines, extra) }
    }
}
