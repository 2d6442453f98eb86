package tv.athena.live.api.callback

import tv.athena.live.streambase.model.Channel

/**
 * Media channel join events; every method has an empty default.
 */
interface JoinChannelListener {
    fun willJoin(channel: Channel?) {}

    fun onJoinSuccess(channel: Channel?) {}

    fun onJoinFailed(code: Int, message: String?) {}

    fun onLeave() {}
}
