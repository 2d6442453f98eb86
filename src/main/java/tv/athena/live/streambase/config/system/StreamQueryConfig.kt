/*
 * Bundles three stream-query integers into one immutable value with data-class equality.
 */
package tv.athena.live.streambase.config.system

data class StreamQueryConfig(
        val queryTimeout: Int,//拉频总超时时长
        val queryTimeoutRandomMs: Int,//拉频超时时长随机范围
        val queryTimes: Int//拉频重试次数
)
