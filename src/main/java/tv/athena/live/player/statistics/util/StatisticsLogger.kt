package tv.athena.live.player.statistics.util

import tv.athena.klog.api.LogFacade

/**
 * The player statistics' log, written to the app log under the "PlayerStatistics" prefix.
 */
object StatisticsLogger {
    private fun tagged(tag: String) = "PlayerStatistics-$tag"

    fun logDebug(tag: String, msg: String) = LogFacade.debug(tagged(tag), msg)

    fun logInfo(tag: String, msg: String) = LogFacade.info(tagged(tag), msg)

    fun info(tag: String, msg: String) = LogFacade.info(tagged(tag), msg)

    fun warn(tag: String, msg: String) = LogFacade.warn(tagged(tag), msg)

    fun error(tag: String, msg: String, e: Throwable) = LogFacade.error(tagged(tag), msg, e)
}
