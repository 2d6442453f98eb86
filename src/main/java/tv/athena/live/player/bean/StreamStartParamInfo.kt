package tv.athena.live.player.bean

/**
 * The statistics parameters of a started stream: the app, user, channel, client version, extra
 * info, line and SDK version.
 */
data class StreamStartParamInfo(
    val appId: Int,
    val uid: String,
    val channelId: String,
    val clientVersion: String,
    val extra: String,
    val line: String,
    val sdkVersion: String
)
