/*
 * Immutable holder for seven integer CDN settings, with data-class equality and copy.
 */
package tv.athena.live.streambase.config.system

data class CdnConfig(
        val playReportTime: Int,
        val queryTimeOut: Int,
        val queryTimeOutRandomMs: Int,
        val queryTimes: Int,
        val audioQueryTimeOut: Int,
        val audioQueryTimeOutRandomMs: Int,
        val audioQueryTimes: Int
)
