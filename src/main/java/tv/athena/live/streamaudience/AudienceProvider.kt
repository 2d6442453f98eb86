package tv.athena.live.streamaudience

import tv.athena.live.streamaudience.audience.streamline.StreamLineRepo
import tv.athena.live.streambase.YLKLive
import tv.athena.live.streambase.log.Logger

/**
 * Holds one LiveAudience and one StreamLineRepo per YLKLive, created together in addLive and
 * removed together when that live is destroyed. Lookups return null for a live that was never
 * added or has already been destroyed.
 */
object AudienceProvider {


    private val audienceMap = mutableMapOf<YLKLive, LiveAudience>()
    private val streamLineRepoMap = mutableMapOf<YLKLive, StreamLineRepo>()


    fun getAudience(ylkLive: YLKLive) : LiveAudience? {
        return audienceMap[ylkLive]
    }

    fun getStreamLineRepo(ylkLive: YLKLive) : StreamLineRepo? {
        return streamLineRepoMap[ylkLive]
    }

    fun addLive(ylkLive: YLKLive) {
        // Adding the same live twice replaces both entries with new objects.
        audienceMap.put(ylkLive,LiveAudience(ylkLive))
        streamLineRepoMap.put(ylkLive,StreamLineRepo(ylkLive))
        ylkLive.setDestroyListener(LiveRemovedListener(ylkLive))
        Logger.info(AUDIENCE_PROVIDER_TAG,"onYLKLiveCreate: add ylkLive:$ylkLive, audienceMap:$audienceMap,streamLineRepoMap:$streamLineRepoMap")
    }

    /**
     * Holds its own live, so destroying that live removes only that live's entries.
     */
    private class LiveRemovedListener(private val ylkLive: YLKLive) : YLKLive.DestroyListener {
        override fun onDestroy() {
            audienceMap.remove(ylkLive)
            streamLineRepoMap.remove(ylkLive)
            Logger.info(AUDIENCE_PROVIDER_TAG,"onYLKLiveCreate: remove ylkLive:$ylkLive, audienceMap:$audienceMap,streamLineRepoMap:$streamLineRepoMap")
        }

    }
}
