/*
 * Tracks the last reported video count and tells VideoCountChangeListeners only when a recomputed
 * count differs. refreshVideoCount reads the count from componentApi.liveInfoApi. The channel
 * component's willJoin callback resets the stored count so the next refresh always reports. The
 * manager registers itself for join events on construction when the channel component exists, and
 * unregister removes that registration.
 */
package tv.athena.live.component.liveinfo

import tv.athena.live.api.callback.JoinChannelListener
import tv.athena.live.api.liveinfo.listener.VideoCountChangeListener
import tv.athena.live.component.YYViewerComponentApiImpl
import tv.athena.live.streambase.model.Channel
import tv.athena.live.utils.AthLiveLog

class VideoCountManager(private val componentApi: YYViewerComponentApiImpl) : JoinChannelListener {

    companion object {
        private const val TAG = "VideoCountManager"
    }

    /**
     * Hash-based set, so adding the same listener twice keeps one entry.
     */
    private val listeners = mutableSetOf<VideoCountChangeListener>()

    /**
     * -1 means no count reported yet, so the first refresh notifies even a count of 0.
     */
    private var videoCount = -1

    init {
        val liveKitChannelComponentApi = componentApi.getLiveKitChannelComponentApi()
        liveKitChannelComponentApi?.addJoinChannelListener(this)
    }

    fun refreshVideoCount() {
        val count = componentApi.liveInfoApi.getVideoCount()
        // Example: stored 2, new count 2 gives no callback; new count 3 stores 3 and calls every
        // listener with 3.
        if(count != videoCount){
            notifyVideoCountChange(count)
        }
    }

    private fun notifyVideoCountChange(count: Int) {
        AthLiveLog.info(TAG, "vs==notifyVideoCountChange: $count")
        // The stored value is updated before the callbacks, so a refresh triggered from a listener
        // compares against the new count.
        videoCount = count
        listeners.forEach {
            it.onVideoCountChange(count)
        }
    }

    fun unregister() {
        val liveKitChannelComponentApi = componentApi.getLiveKitChannelComponentApi()
        liveKitChannelComponentApi?.removeJoinChannelListener(this)
    }

    override fun willJoin(ch: Channel?) {
        super.willJoin(ch)
        AthLiveLog.info(TAG, "will join channel, reset video count")
        // After the reset, the first refresh in the new channel notifies even if the count equals
        // the old channel's.
        videoCount = -1
    }

    fun addVideoCountChangeListener2(listener: VideoCountChangeListener) {
        AthLiveLog.info(TAG, "addVideoCountChangeListener() called with: listener = $listener")
        listeners.add(listener)
    }

    fun removeVideoCountChangeListener2(listener: VideoCountChangeListener) {
        AthLiveLog.info(TAG, "removeVideoCountChangeListener() called with: listener = $listener")
        listeners.remove(listener)
    }
}
