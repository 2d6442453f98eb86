/*
 * Builds the engine part of the periodic download report. A Builder fills one event, and
 * toQueryString writes the wrapped content's query first and then these fields, so reports nest by
 * wrapping one content in another.
 */
package tv.athena.live.player.statistics.hiido.regularly

import java.net.URLEncoder
import tv.athena.live.player.statistics.hiido.HiidoContent

/**
 * The periodic download report's engine fields (network type, interval and total play time in
 * ms, lsq) after a wrapped content.
 */
class RegularlyEngineEvent private constructor() : HiidoContent() {
    /**
     * Must be set through Builder.content before toQueryString runs, or reading this lateinit
     * field throws.
     */
    private lateinit var content: HiidoContent
    private var networkType: Int = -1
    private var intervalTime: Int = -1
    private var totalTime: Int = -1
    private var lsq: String = "-1"

    /**
     * Numbers are written as they are and only lsq is URL-encoded; e.g. nt 1, itvl 60000 and lsq
     * "a b" give "&nt=1&itvl=60000&total=-1&lsq=a+b".
     */
    override fun toQueryString(): String =
        content.toQueryString() + "&nt=$networkType&itvl=$intervalTime&total=$totalTime&lsq=" +
            URLEncoder.encode(lsq, "UTF-8")

    class Builder {
        // Each Builder holds a single event, so build returns the same instance every time and
        // setters called after build still change it.
        private val event = RegularlyEngineEvent()

        fun content(content: HiidoContent) = apply { event.content = content }

        fun networkType(networkType: Int) = apply { event.networkType = networkType }

        fun intervalTime(intervalTime: Int) = apply { event.intervalTime = intervalTime }

        fun totalTime(totalTime: Int) = apply { event.totalTime = totalTime }

        fun lsq(lsq: String) = apply { event.lsq = lsq }

        fun build() = event
    }
}
