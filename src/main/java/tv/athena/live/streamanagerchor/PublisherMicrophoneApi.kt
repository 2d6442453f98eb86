package tv.athena.live.streamanagerchor

import tv.athena.live.streamanagerchor.api.IMicrophoneApi

/**
 * Microphone Related Interface for Publisher.
 */
interface PublisherMicrophoneApi : IMicrophoneApi {
}
