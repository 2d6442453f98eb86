/*
 * Looks up the base-start, link-mic and channel component APIs from one ComponentManagerBase,
 * builds a single Publisher over the channel's YLKLive, and derives the forward, publish and
 * foreground-meta helpers from it, so all of them share that one publisher. Property initializers
 * run top to bottom, so each line may use only the ones above it. The init block then registers
 * the same publisher with LiveConfigHolder, replacing any publisher an earlier holder set there.
 */
package tv.athena.live.internal

import tv.athena.live.api.ILinkMicComponentApi
import tv.athena.live.api.ILinkMicInternalComponentApi
import tv.athena.live.api.IBaseStartLiveComponentApi
import tv.athena.live.api.ILiveKitChannelComponentApi
import tv.athena.live.api.stream.ILiveStreamForwardApi
import tv.athena.live.api.stream.ILiveStreamPublishApi
import tv.athena.live.base.manager.ComponentManagerBase
import tv.athena.live.stream.LiveStreamForwardApiImpl
import tv.athena.live.stream.LiveStreamPublishApiImpl
import tv.athena.live.streamanagerchor.Publisher

class ComponentApiHolder(componentManager: ComponentManagerBase) {

    val baseStartApi = componentManager.getComponentApi(IBaseStartLiveComponentApi::class.java) as IBaseStartLiveComponentApi

    /**
     * Looked up by ILinkMicComponentApi but cast to the internal interface, so construction throws
     * if the registered component does not implement it.
     */
    val linkMicApi = componentManager.getComponentApi(ILinkMicComponentApi::class.java) as ILinkMicInternalComponentApi

    val liveKitChannelApi = componentManager.getComponentApi(ILiveKitChannelComponentApi::class.java) as ILiveKitChannelComponentApi

    val yLKLive = liveKitChannelApi.getYLKLive()

    val publisher = Publisher(yLKLive)

    val publisherCore = publisher.cameraApi

    val publisherExtra = publisher.microphoneApi

    val publisherStats = publisher.audioFilter

    val forwardApi: ILiveStreamForwardApi = LiveStreamForwardApiImpl(publisher)

    val publishApi: ILiveStreamPublishApi = LiveStreamPublishApiImpl(publisher = publisher, livekitChannelApi = liveKitChannelApi)

    val streamMeta : ForegroundMetaUpdater = ForegroundMetaUpdater(publishApi = publishApi)

    var isStarted = false

    init {
        LiveConfigHolder.setPublisher(publisher)
    }

}
