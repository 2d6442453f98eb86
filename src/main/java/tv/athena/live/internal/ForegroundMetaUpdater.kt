/*
 * Reports the app's foreground or background state to the stream as extra metadata through the
 * publish API passed in; ComponentApiHolder builds one over its own publishApi.
 */
package tv.athena.live.internal

import tv.athena.live.api.log.LiveLog
import tv.athena.live.api.stream.ILiveStreamPublishApi

class ForegroundMetaUpdater (private val publishApi: ILiveStreamPublishApi) {
    private val tag = "StreamMeta"
    fun updateForeBackground(background: Boolean) {
        LiveLog.i(tag, "updateForeBackground, background = $background")

        // 95: foreground state meta key
        val map: Map<Short, Int> = mapOf(95.toShort() to if (background) 1 else 0)
        publishApi.setExtraMetaData(map)
    }
}
