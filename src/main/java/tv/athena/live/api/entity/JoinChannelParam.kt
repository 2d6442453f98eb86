package tv.athena.live.api.entity

/**
 * What a media channel join needs; equal params mean the same channel.
 */
data class JoinChannelParam(val loginUid: Long, val topSid: Long, val subSid: Long) {
    var streamJson: String? = null
}
