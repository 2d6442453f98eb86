package tv.athena.live.component.video

import tv.athena.live.api.video.IVideoApi
import tv.athena.live.component.YYViewerComponentApiImpl

/** The viewer's video api, as the viewer component hands it out; it holds nothing to release yet. */
class VideoApiImpl(componentApi: YYViewerComponentApiImpl) : IVideoApi {

    fun release() {
    }
}
