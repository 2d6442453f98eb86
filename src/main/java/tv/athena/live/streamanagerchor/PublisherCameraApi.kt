package tv.athena.live.streamanagerchor

import tv.athena.live.streamanagerchor.api.IYLKCameraApi

/**
 * Camera Related Interface for Publisher.
 */
interface PublisherCameraApi : IYLKCameraApi {
}
