package tv.athena.live.player.bean

/**
 * One player's statistics record: its session info, the URL playing and the uuid it is reported
 * under, whether first access was reported, start and last periodic report times, GSLB times by
 * URL, QUIC support and the anchor uids seen in its stream (comma separated).
 */
class AthLivePlayerStatistics {
    var playerStatisticsInfo: PlayerStatisticsInfo? = null
    var url: String = "-1"
    var uuid: String = "-"
    var firstAccessed: Boolean = false
    val startTime: Long = System.currentTimeMillis()
    var lastTime: Int = 0
    val gslbTimes: HashMap<String, Int>? = HashMap()
    var isSupportQuic: Boolean = false
    val mAnchorUid: StringBuilder? = StringBuilder()
}
