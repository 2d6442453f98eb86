package tv.athena.live.api.video.quality

/** The viewer's current video source, and who hears of quality and line changes. */
interface IVideoQualityLineEventHandler {

    fun getCurrentVideoSource(): Int

    fun addVideoQualityLineChangeListener(listener: VideoQualityLineChangeListener)

    fun removeVideoQualityLineChangeListener(listener: VideoQualityLineChangeListener)
}
