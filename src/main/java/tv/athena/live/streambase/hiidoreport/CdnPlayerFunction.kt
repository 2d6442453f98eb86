/*
 * Closed set of events passed to CdnPlayerReportUtil: two singletons carry no data, and five data
 * classes carry a player uuid that defaults to -1, one of them also an error code string. Being
 * sealed lets the reporter match them by type.
 */
package tv.athena.live.streambase.hiidoreport

/**
 * 回调上报CDN播放器函数
 */
sealed class CdnPlayerFunction {

    object JoinYlk : CdnPlayerFunction()
    object Reset : CdnPlayerFunction()
    data class CallStartPlay(val playerUuid: Int = -1,) : CdnPlayerFunction()

    data class CdnPlayerOnFirstVideo(val playerUuid: Int = -1,) : CdnPlayerFunction()

    data class CdnPlayerStopPlay(val playerUuid: Int = -1) : CdnPlayerFunction()

    data class CallDestroyCdnPlayer(val playerUuid: Int = -1) : CdnPlayerFunction()

    data class CallPlayerOnErrorEvent(val playerUuid: Int = -1, val errorCode: String) : CdnPlayerFunction()
}
