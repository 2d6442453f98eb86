package tv.athena.live.api.liveinfo.listener

/** Told the number of videos in the channel when it is counted again. */
interface VideoCountChangeListener {

    fun onVideoCountChange(count: Int)
}
